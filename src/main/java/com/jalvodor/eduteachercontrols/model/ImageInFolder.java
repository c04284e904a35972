/*
 * Describes one image by its original path, numeric id, thumbnail path, compressed-file path and
 * selected flag, and can be written to and rebuilt from an Android Parcel. Two images compare
 * equal by original path alone.
 */
package com.jalvodor.eduteachercontrols.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInFolder implements Parcelable{
    private String compresspath;  //压缩后的文件的路径
    private String path; //原图片的路径
    private boolean isSelected; //是否被选中
    private int id;
    private String thumbPath; //原图片的缩略图的路径

    /**
     * Fields not passed to a constructor keep their defaults: null strings, id 0 and not selected.
     */
    public ImageInFolder(String path, int id) {
        this.path = path;
        this.id = id;
    }

    public ImageInFolder(String path) {
        this.path = path;
    }

    public ImageInFolder(String path, int id, String thumbPath) {
        this.path = path;
        this.id = id;
        this.thumbPath = thumbPath;
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them: path, id, thumbPath, the
     * selected byte, then compresspath. Changing one order without the other mixes up the values.
     */
    protected ImageInFolder(Parcel in) {
        path = in.readString();
        id = in.readInt();
        thumbPath = in.readString();
        isSelected = in.readByte() != 0;
        compresspath = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays of them from a Parcel.
     */
    public static final Creator<ImageInFolder> CREATOR = new Creator<ImageInFolder>() {
        @Override
        public ImageInFolder createFromParcel(Parcel in) {
            return new ImageInFolder(in);
        }

        @Override
        public ImageInFolder[] newArray(int size) {
            return new ImageInFolder[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCompresspath() {
        return compresspath;
    }

    public void setCompresspath(String compresspath) {
        this.compresspath = compresspath;
    }

    @Override
    public boolean equals(Object obj) {
        // Only path is compared, so the same file with a different selection or thumbnail counts
        // as equal. The argument's path is dereferenced and must not be null.
        if (obj instanceof ImageInFolder) {
            if (((ImageInFolder) obj).path.equals(path)) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(id);
        dest.writeString(thumbPath);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(compresspath);
    }
}
