/*
 * Feeds a list of SearchResponse items into list rows, one row per item. On first use of a row,
 * getView inflates activity_recommendation_list_item, finds its text and image views once and
 * stores them in a ViewHolder kept as the row's tag. Recycled rows take that holder back from the
 * tag. SetupSearch then fills the holder's views from the item at the given position. The holder
 * travels between the two methods through a shared field, so getView must set it before
 * SetupSearch runs.
 */
package com.obnofen.images;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.android.R;
import com.obnofen.db.StatusData;
import com.obnofen.model.SearchResponse;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterSearch extends BaseAdapter {

    private Activity activity;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader;
    private Context mContext;
    private String empty = " ";
    private Button mBtnShare, mBtnInstall;
    private TextView mTxtProductName, mTxtCompanyName, mTxtPrice, mTxtBy,
            mTxtByStoreName, mTxtStoreName;
    private ImageView mImgManufacturerLogo, mImgBookmark;
    private StatusData statusData;
    private ArrayList<String> appIdsBookmark;
    private String searchUrl;
    private Resources resources;
    private View view;
    /**
     * Holds the caller's list object itself, not a copy, so getCount and getItem see any later
     * changes the caller makes to it.
     */
    private List<SearchResponse> list;
    private int NOT_LOAD = 500;
    private int maxBookmarks;
    public static boolean screenChange = true;

    public LazyAdapterSearch(Activity a, View v,
                             List<SearchResponse> list) {
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(a.getApplicationContext());
        resources = activity.getResources();
        this.list = list;
        view = v;
    }

    /**
     * A null list passed to the constructor only fails here, because the constructor does not
     * check it.
     */
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is just the position, so it names a different item after entries are added or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on every getView call and read by SetupSearch, so it always points at the holder
     * of the row being bound at that moment.
     */
    ViewHolder viewHolder;

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A null convertView means there is no recycled row, so a new one is inflated; with a null
        // parent, the layout root gets no parent layout params.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            vi = inflater.inflate(R.layout.activity_recommendation_list_item,
                    null);
            // Find views by id
            viewHolder.mTxtProductName = (TextView) vi
                    .findViewById(R.id.txt_product_name);
            viewHolder.mTxtCompanyName = (TextView) vi
                    .findViewById(R.id.txt_by_company_name);
            viewHolder.mTxtStoreName = (TextView) vi
                    .findViewById(R.id.txt_store_name);
            viewHolder.mImgManufacturerLogo = (ImageView) vi
                    .findViewById(R.id.img_manufacturer_logo);
            viewHolder.mTxtPrice = (TextView) vi.findViewById(R.id.txt_price);
            viewHolder.mfeatured = (TextView) vi.findViewById(R.id.txt_featured);

            // Keeping the holder on the row lets a recycled row skip the findViewById lookups.
            vi.setTag(viewHolder);

        } else {

            // A recycled row still shows its previous item until SetupSearch overwrites each view.
            viewHolder = (ViewHolder) vi.getTag();

        }

        SetupSearch(position);

        return vi;

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void SetupSearch(int position) {
        /****
         * SET TEXT AND CONTENT DYNAMICALLY and download and set images
         ****/
        SearchResponse sr = list.get(position);

        viewHolder.mTxtProductName.setText(sr.getName());

        viewHolder.mTxtStoreName.setText(sr.getStoreName());

        viewHolder.mTxtCompanyName.setText(sr.getCompanyName());

        viewHolder.mTxtPrice.setText(sr.getPrice());

        // The image view is tagged with its item's image URL before the load is requested, so the
        // view carries the URL it should now show.
        viewHolder.mImgManufacturerLogo.setTag(sr.getImage());

        imageLoader.DisplayImage(sr.getImage(),
                viewHolder.mImgManufacturerLogo);

        // The label shows whenever featured is non-empty, whatever its value: "1" or "no" both
        // show it, while null or "" hide it. The else branch is needed because a recycled row may
        // still show the label from an earlier item.
        if (sr.getFeatured() != null && sr.getFeatured().length() > 0) {
            viewHolder.mfeatured.setVisibility(View.VISIBLE);
            viewHolder.mfeatured.setText(resources.getString(R.string.txt_featured));
        } else {
            viewHolder.mfeatured.setVisibility(View.GONE);
        }

    }

}
