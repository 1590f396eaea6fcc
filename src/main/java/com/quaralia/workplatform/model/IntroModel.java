/*
 * Holds an array of intro image URLs set by a caller and returns that same array reference.
 */
package com.quaralia.workplatform.model;

import com.quaralia.workplatform.modelimpl.IIntroModel;

public class IntroModel implements IIntroModel {

    private String[] imageUrls;

    @Override
    public void setImageUrl(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public String[] getImageUrl() {
        return imageUrls;
    }
}
