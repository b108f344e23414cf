/*
 * Feeds RecommendationSearchResponse items into list rows, after first dropping each item whose
 * platform appears in the given app list. The constructor filters the caller's list in place,
 * clears Fragment4.first_time and keeps the filtered list. getView inflates or recycles a row and
 * caches its views in a ViewHolder stored as the row's tag. SetupSearch then makes those views
 * visible and fills them from the item at that position. The holder moves between the two methods
 * through a shared field, so getView must set it before SetupSearch reads it.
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

import com.obnofen.android.Fragment4;
import com.obnofen.android.R;
import com.obnofen.db.StatusData;
import com.obnofen.model.RecommendationSearchResponse;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterSearchRecommendation extends BaseAdapter {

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
    private List<RecommendationSearchResponse> list;
    private int NOT_LOAD = 500;
    private int maxBookmarks;
    public static boolean screenChange = true;
    /**
     * Read only during construction, to decide which items to drop.
     */
    private List<String> applist;

    private List<String> appNameList;
    public static boolean skipApp = false;

    /**
     * applist is a raw List, so contains compares each platform to its entries by equals. A null
     * applist or list throws here.
     */
    @SuppressWarnings("unused")
    public LazyAdapterSearchRecommendation(Activity a, View v,
                                           List applist, List<RecommendationSearchResponse> list) {
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(a.getApplicationContext());
        resources = activity.getResources();

        this.applist = applist;

        // Clears the static first_time flag on Fragment4 each time this adapter is constructed.
        Fragment4.first_time = false;

        // Drop entries whose platform is already in the app list
        for (int i = 0; i < list.size(); i++) {
            // Stepping i back after a removal rechecks the item that slid into slot i. For
            // platforms [A,B,A,C] and applist [A]: i=0 removes A, leaving [B,A,C]; B is kept; i=1
            // removes A, leaving [B,C]; C is kept. Without i-- the item after each removed one
            // would be skipped.
            if (applist.contains(list.get(i).getPlatform())) {
                list.remove(i);
                i--;
            }
        }


        // The stored list is the caller's own list object after the removals, so the caller also
        // sees the shorter list.
        this.list = list;

        view = v;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rewritten on every getView call and read by SetupSearch, so it always belongs to the row
     * being bound.
     */
    ViewHolder viewHolder;

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A null convertView means a new row is inflated; otherwise the cached holder is reused.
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


            // Keeping the holder as the row's tag spares later reuses from repeating findViewById.
            vi.setTag(viewHolder);

        } else {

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
        RecommendationSearchResponse sr = list.get(position);


        // Every cached view is first made visible; only mfeatured is then decided again by the
        // featured check below.
        viewHolder.mTxtProductName.setVisibility(View.VISIBLE);
        viewHolder.mTxtStoreName.setVisibility(View.VISIBLE);
        viewHolder.mTxtCompanyName.setVisibility(View.VISIBLE);
        viewHolder.mTxtPrice.setVisibility(View.VISIBLE);
        viewHolder.mImgManufacturerLogo.setVisibility(View.VISIBLE);
        viewHolder.mfeatured.setVisibility(View.VISIBLE);


        viewHolder.mTxtProductName.setText(sr.getName());

        viewHolder.mTxtStoreName.setText(sr.getStoreName());

        viewHolder.mTxtCompanyName.setText(sr.getCompanyName());

        viewHolder.mTxtPrice.setText(sr.getPrice());


        // The image view is tagged with its item's image URL before the load is requested.
        viewHolder.mImgManufacturerLogo.setTag(sr.getImage());

        imageLoader.DisplayImage(sr.getImage(),
                viewHolder.mImgManufacturerLogo);


        // The label shows for any non-empty featured value and hides for null or "". A recycled
        // row needs the GONE branch to drop a label left from an earlier item.
        if (sr.getFeatured() != null && sr.getFeatured().length() > 0) {
            viewHolder.mfeatured.setVisibility(View.VISIBLE);
            viewHolder.mfeatured.setText(resources.getString(R.string.txt_featured));
        } else {
            viewHolder.mfeatured.setVisibility(View.GONE);
        }

    }




}
