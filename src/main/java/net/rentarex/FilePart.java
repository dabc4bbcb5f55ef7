/*
 * Describes one file to upload: its disk path, MIME type and part filename.
 */
package net.rentarex;

public class FilePart {
    public String filePath;
    public String mimeType;
    public String name;
}
