/*
 * Mutable holder of a chat file's id, paths, name and two flags.
 */
package im.rivers.client.chat;

public class FileInfo {
    public String id;
    public String filePath;
    public String thumnailPath;
    public String fileName;
    public boolean isDownloaded;
    public boolean isMine;
}
