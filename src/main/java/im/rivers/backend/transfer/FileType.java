/*
 * Names fourteen file format constants, declared without fields or methods.
 */
package im.rivers.backend.transfer;

public enum FileType {
    PNG,
    JPEG,
    JPG,
    AAC,
    MPEG,
    OGG,
    PDF,
    RAR,
    WEBMAUDIO,
    WEBP,
    ZIP,
    AVI,
    GIF,
    MP4
}
