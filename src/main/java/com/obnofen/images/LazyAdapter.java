/*
 * Binds a list of DealsResponse items to rows of a list view. getView inflates a row only when no
 * recycled view is supplied, caches its child views in a ViewHolder kept as the view's tag, and
 * then SetDeals fills that holder from the item at the position. The holder passes between the two
 * methods through the shared viewHolder field, so SetDeals has to run right after getView sets it.
 * Logos load through ImageLoader, and the featured label shows only when the item's featured text
 * is non-empty.
 */
package com.obnofen.images;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.android.R;
import com.obnofen.db.StatusData;
import com.obnofen.model.DealsResponse;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapter extends BaseAdapter {
	
    private Activity activity;	
    private Context mContext;
    private List<DealsResponse> list;
    private View view;    
    
    public static boolean screenChange = true;
    
    /**
     * Holder of the row being bound; each getView call overwrites it before SetDeals reads it.
     */
    ViewHolder viewHolder;
    
    private Resources resources;
    
    private LayoutInflater inflater=null;
    /**
     * Built with the application context, not the activity.
     */
    public ImageLoader imageLoader; 
    
    private StatusData statusData;
    private ArrayList<String> appIdsBookmark;
    private TextView mTxtProductName;    
    private ImageView mImgManufacturerLogo;    
    private TextView mTxtCompanyName;    
    private  TextView mTxtStoreName, mTxtDate;       
    private  TextView mTxtOldPrice, mTxtNewPrice;
    
    private TextView mTxtPercentPrice;    
    private TextView mTxtBy, mTxtByStoreName;
    
    private Button mBtnInstall;    
    private Button mBtnShare;
    private ImageView mImgBookmark;
    private int maxBookmarks;    
    private String empty=" ";
    
    private int NOT_LOAD = 500;

    public LazyAdapter(Activity a, View view, List<DealsResponse> list)
    {
        activity = a;
        mContext = a.getApplicationContext();
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        resources = this.activity.getResources();
        this.list = list;
        this.view = view;      
    }

    /**
     * Row count follows the backing list, so changes to that list show only after the list view
     * refreshes.
     */
    public int getCount()  { return list.size(); }
    public Object getItem(int position) { return list.get(position); }
    /**
     * The position serves as the id, so ids are not stable when items move.
     */
    public long getItemId(int position) {  return position; }
   
    public View getView(int position, View convertView, ViewGroup parent){
    	

        // A recycled row already holds its child views in its tag, which skips the findViewById
        // lookups.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            // Inflated with a null parent, so the row root's layout parameters from the XML are
            // not applied.
            convertView = inflater.inflate(R.layout.activity_deals_list_item, null);
            
            viewHolder.mTxtProductName =  (TextView) convertView.findViewById(R.id.txt_product_name);        
            viewHolder.mTxtCompanyName =  (TextView) convertView.findViewById(R.id.txt_by_company_name); 
            viewHolder.mTxtStoreName = (TextView) convertView.findViewById(R.id.txt_store_name);
            viewHolder.mImgManufacturerLogo = (ImageView) convertView.findViewById(R.id.img_manufacturer_logo);
            viewHolder.mTxtDate =  (TextView) convertView.findViewById(R.id.txt_date);        
            viewHolder.mTxtOldPrice =  (TextView) convertView.findViewById(R.id.txt_old_price);
            viewHolder.mTxtNewPrice =  (TextView) convertView.findViewById(R.id.txt_new_price);
            // The featured label in this layout has the id txt_sponsored.
            viewHolder.mfeatured = (TextView)convertView.findViewById(R.id.txt_sponsored);
            
            convertView.setTag(viewHolder);
           
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }	   
                
        SetDeals(position);  
        
        return convertView;
    }
    
  private void SetupFields(View vi){
        
        mTxtProductName =  (TextView) vi.findViewById(R.id.txt_product_name);        
        mTxtCompanyName =  (TextView) vi.findViewById(R.id.txt_by_company_name); 
        mTxtStoreName = (TextView) vi.findViewById(R.id.txt_store_name);
        mImgManufacturerLogo = (ImageView) vi.findViewById(R.id.img_manufacturer_logo);
        mTxtDate =  (TextView) vi.findViewById(R.id.txt_date);        
        mTxtOldPrice =  (TextView) vi.findViewById(R.id.txt_old_price);
        mTxtNewPrice =  (TextView) vi.findViewById(R.id.txt_new_price);
    }
       
    /**
     * Sets every field on each bind, because a recycled row still shows the previous item's
     * values.
     */
    private void SetDeals(int position){
    	
    	DealsResponse dealsResponse = list.get(position);
        
    	viewHolder.mTxtProductName.setText(dealsResponse.getName());
        viewHolder.mTxtStoreName.setText(dealsResponse.getStoreName());
        viewHolder.mTxtCompanyName.setText(dealsResponse.getCompanyName());               
        // Hands the item's image URL and the logo view to the image loader.
        imageLoader.DisplayImage(dealsResponse.getImage(), viewHolder.mImgManufacturerLogo);          
        viewHolder.mTxtNewPrice.setText(dealsResponse.getNewPrice());
        viewHolder.mTxtOldPrice.setText(dealsResponse.getOldPrice());
        
        // Null or empty featured text hides the label with GONE, so it takes no space; the else
        // branch must make it VISIBLE again, or a recycled row would stay hidden.
        if(dealsResponse.getFeatured()==null || dealsResponse.getFeatured().length()<=0){
        	viewHolder.mfeatured.setVisibility(View.GONE);
        }
        else{
        	viewHolder.mfeatured.setVisibility(View.VISIBLE);
        	// The label shows a fixed resource string, not the item's own featured value.
        	viewHolder.mfeatured.setText(resources.getString(R.string.txt_featured));
          
        }        
        
    	
    }  		
}
