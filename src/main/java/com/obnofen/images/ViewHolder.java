/*
 * Holds the views found in one inflated list row, so the adapters fill them without repeating
 * findViewById on each bind.
 */
package com.obnofen.images;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    /** For RecommendedApp **/
    TextView mTxtProductName, mTxtCompanyName, mTxtPrice, mTxtByStoreName, mTxtBy, mTxtStoreName;
    ImageView mImgManufacturerLogo;
    TextView mBtnShare;
    TextView mfeatured, mplatform;
    /** For Deals **/
    TextView mTxtStore, mTxtNewPrice, mTxtOldPrice, mTxtDate;


}
