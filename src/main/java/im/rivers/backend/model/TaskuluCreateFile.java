/*
 * Plain record for a file entry, with type preset to "file" and every other field left null.
 */
package im.rivers.backend.model;

public class TaskuluCreateFile {
    public String type = "file";
    public String id;
    public String name;
    public String thumb;
    public String url;
    public String file_category;
}
