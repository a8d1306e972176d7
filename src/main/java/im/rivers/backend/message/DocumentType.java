/*
 * Document categories keyed by an uppercase extension label. A static map indexes each constant by
 * its extension, and UNKNOWN serves as the default in FileMessage.
 */
package im.rivers.backend.message;

import java.util.HashMap;
import java.util.Map;

public enum DocumentType {

    PDF("PDF"),

    DOC("DOC"),

    XLS("XLS"),

    PPT("PPT"),

    UNKNOWN("");

    private static Map<String, DocumentType> byExtension = new HashMap<>();

    static {
        for (DocumentType e : values()) {
            byExtension.put(e.extension, e);
        }
    }

    private String extension;

    DocumentType(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
