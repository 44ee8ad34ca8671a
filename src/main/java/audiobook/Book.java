/*
 * Holds an audiobook as a list of Chapter objects, inherited from ArrayList, along with its cover
 * image, output folder and name, album and artist texts. The two checked setters throw
 * IllegalArgumentException instead of storing a bad value.
 */
package audiobook;

import Files.FileActions;

import java.io.File;
import java.util.ArrayList;

public class Book extends ArrayList<Chapter> {
    private File targetFolder, imageFile;
    private String name, album, artist;

    /**
     * Starts the three texts as empty strings. The image and target folder stay null.
     */
    public Book() {
        super();
        name = "";
        album = "";
        artist = "";
    }

    /**
     * Unlike the no-argument constructor, this leaves name, album and artist null. An image of
     * another type throws before the book is returned.
     */
    public Book(File image) {
        super();
        this.setImageFile(image);
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * Only .jpg, .jpeg or .png pass FileActions.hasExtention; null means no cover. On rejection
     * the previous image is kept.
     */
    public void setImageFile(File imageFile) throws IllegalArgumentException {
        if (imageFile == null || FileActions.hasExtention(imageFile, new String[]{".jpg", ".jpeg", ".png"})) {
            this.imageFile = imageFile;
        } else {
            throw new IllegalArgumentException("Illegal Image format");
        }
    }

    public File getTargetFolder() {
        return targetFolder;
    }

    /**
     * A missing path or a plain file fails isDirectory and throws, so the old folder is kept. A
     * null argument throws NullPointerException instead.
     */
    public void setTargetFolder(File targetFolder) throws IllegalArgumentException {
        if (targetFolder.isDirectory()) {
            this.targetFolder = targetFolder;
        } else {
            throw new IllegalArgumentException("Not a Folder");
        }
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getName() {
        return name;
    }
}
