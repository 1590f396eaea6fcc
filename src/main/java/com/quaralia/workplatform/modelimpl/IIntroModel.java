/*
 * Declares storage for an array of intro image URLs, set and read as a whole.
 */
package com.quaralia.workplatform.modelimpl;

public interface IIntroModel {

    void setImageUrl(String[] imageUrls);

    String[] getImageUrl();

}
