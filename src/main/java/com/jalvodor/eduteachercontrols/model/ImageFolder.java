/*
 * Groups images under a folder name. Two folders are equal when their names are equal, whatever
 * images they hold.
 */
package com.jalvodor.eduteachercontrols.model;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    private String folderName; //这个相册的名字
    private List<ImageInFolder> imageList = new ArrayList<>();//这个相册中的图片路径列表

    public ImageFolder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<ImageInFolder> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageInFolder> imageList) {
        this.imageList = imageList;
    }

    @Override
    public boolean equals(Object obj) {
        // The argument's folderName is dereferenced, so it must not be null. If this folder's own
        // name is null, it never matches.
        if (obj instanceof ImageFolder) {
            if (((ImageFolder) obj).folderName.equals(folderName)) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }
}
