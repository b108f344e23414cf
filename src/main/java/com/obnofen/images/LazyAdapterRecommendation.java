/*
 * Binds a list of RecommendationResponse items to rows of a list view, in the same way as the
 * deals adapter. getView inflates a row only when no recycled view is supplied, caches its child
 * views in a ViewHolder kept as the view's tag, and SetRecommendation fills the shared holder from
 * the item at the position. Each row shows name, store, company, one price, a logo loaded through
 * ImageLoader, and a featured label that appears only for non-empty featured text. SetupVisibility
 * shows or hides the company and store names along with their "by" labels, and
 * AlertDialogMaxElemens shows a titled message dialog with an OK button.
 */
package com.obnofen.images;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.android.R;
import com.obnofen.db.StatusData;
import com.obnofen.model.RecommendationResponse;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterRecommendation extends BaseAdapter {
	
    private Activity activity;	
    private List<RecommendationResponse> list;
    private View view;    
    
    public static boolean screenChange = true;
    
    /**
     * Holder of the row being bound; set by getView and read by SetRecommendation and
     * SetupVisibility.
     */
    ViewHolder viewHolder;
    
    private Resources resources;
    
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;
    /**
     * Built with the application context, not the activity.
     */
    public ImageLoader imageLoader; 
    
    private StatusData statusData;
    private ArrayList<String> appIdsBookmark;
    private TextView mTxtProductName;    
    private ImageView mImgManufacturerLogo;    
    private TextView mTxtCompanyName, mTxtfeatured;    
    private  TextView mTxtStoreName, mTxtPrice;       
       
    private TextView mTxtBy, mTxtByStoreName;
    
    private Button mBtnInstall;    
    private Button mBtnShare;
    private ImageView mImgBookmark;
     
    private String empty=" ";
    
    private int NOT_LOAD = 500; 
   
    public LazyAdapterRecommendation(Activity a, View view, List<RecommendationResponse> list)
    {
        activity = a;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        resources = this.activity.getResources();
        this.list = list;
        this.view = view;      
    }

    /**
     * Row count follows the backing list, so changes to it show only after the list view
     * refreshes.
     */
    public int getCount()  { return list.size(); }
    public Object getItem(int position) { return list.get(position); }
    /**
     * The position serves as the id, so ids are not stable when items move.
     */
    public long getItemId(int position) {  return position; }
   
    public View getView(int position, View convertView, ViewGroup parent){

        // A recycled row keeps its holder in its tag, which skips the findViewById lookups.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            // Inflated with a null parent, so the row root's layout parameters from the XML are
            // not applied.
            convertView = inflater.inflate(R.layout.activity_recommendation_list_item, null);
            
            viewHolder.mTxtProductName =  (TextView) convertView.findViewById(R.id.txt_product_name);        
            viewHolder.mTxtCompanyName =  (TextView) convertView.findViewById(R.id.txt_by_company_name); 
            viewHolder.mTxtStoreName = (TextView) convertView.findViewById(R.id.txt_store_name);
            viewHolder.mImgManufacturerLogo = (ImageView) convertView.findViewById(R.id.img_manufacturer_logo);
            viewHolder.mTxtDate =  (TextView) convertView.findViewById(R.id.txt_date);        
            viewHolder.mTxtPrice =  (TextView) convertView.findViewById(R.id.txt_price);
            viewHolder.mfeatured = (TextView)convertView.findViewById(R.id.txt_featured);
            
            convertView.setTag(viewHolder);
           
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }	   
                
        SetRecommendation(position);           
        
        return convertView;
    }    
      
    /**
     * Sets every field on each bind, because a recycled row still shows the previous item's
     * values.
     */
    private void SetRecommendation(int position){
    	
    	RecommendationResponse recommendation = list.get(position);
        
    	viewHolder.mTxtProductName.setText(recommendation.getName());
        viewHolder.mTxtStoreName.setText(recommendation.getStoreName());
        viewHolder.mTxtCompanyName.setText(recommendation.getCompanyName());
        viewHolder.mTxtPrice.setText(recommendation.getPrice());           
        // The logo view's own tag holds the image URL; the row's tag on convertView still holds
        // the ViewHolder.
        viewHolder.mImgManufacturerLogo.setTag(recommendation.getImage());
        imageLoader.DisplayImage(recommendation.getImage(), viewHolder.mImgManufacturerLogo); 
        
        // Null or empty featured text hides the label with GONE; the else branch restores VISIBLE
        // for recycled rows.
        if(recommendation.getFeatured()==null || recommendation.getFeatured().length()<=0){
        	viewHolder.mfeatured.setVisibility(View.GONE);
        }
        else{
        	viewHolder.mfeatured.setVisibility(View.VISIBLE);
        	// The label shows a fixed resource string, not the item's own featured value.
        	viewHolder.mfeatured.setText(resources.getString(R.string.txt_featured));
          
        }            
    }  		
    
    /**
     * The annotation only quiets lint about the API level; it adds no check at run time.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void SetupVisibility(RecommendationResponse recommendation){
    	
    	String mCompanyName = recommendation.getCompanyName();
        String mStoreName = recommendation.getStoreName();    
        String featured = recommendation.getFeatured();   
       
        // A company name shows together with its "by" label, and both hide when the name is null
        // or empty, so no label is left without a name.
        if(mCompanyName!=null && mCompanyName.length()>0){
        	viewHolder.mTxtBy.setVisibility(View.VISIBLE);
        	viewHolder.mTxtCompanyName.setVisibility(View.VISIBLE);
        	viewHolder.mTxtCompanyName.setText(mCompanyName);
        }
        else{
        	viewHolder.mTxtBy.setVisibility(View.GONE);
        	viewHolder.mTxtCompanyName.setVisibility(View.GONE);
        }
        
        // The store name and its "by" label follow the same show-or-hide rule as the company name.
        if(mStoreName!=null && mStoreName.length()>0){
        	viewHolder.mTxtByStoreName.setVisibility(View.VISIBLE);
        	viewHolder.mTxtStoreName.setVisibility(View.VISIBLE);
        	viewHolder.mTxtStoreName.setText(mStoreName);
        }
        else{
        	viewHolder.mTxtByStoreName.setVisibility(View.GONE);
        	mTxtStoreName.setVisibility(View.GONE);
        }      
    }
    
    /**
     * Shows a dialog whose title gets two leading spaces and whose message is left-aligned.
     */
    public void AlertDialogMaxElemens(Context ctx, CharSequence title, CharSequence message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setTitle("  "+title); 
    	builder.setMessage(message);
    	
    	// The listener does nothing; clicking a dialog button still dismisses the dialog by
    	// default.
    	builder.setNeutralButton(resources.getString(R.string.btn_ok),
         new DialogInterface.OnClickListener() {                                    	
           @Override
           public void onClick(DialogInterface dialog, int which) {                                            	               
           }
       });                                                                    	        
    	// The message TextView can only be found after the dialog has been shown, so the lookup
    	// follows show().
    	AlertDialog dialog = builder.show();
    	TextView messageText = (TextView)dialog.findViewById(android.R.id.message);       
        // Aligns the message text to the left.
        messageText.setGravity(Gravity.LEFT);
        dialog.show(); 
    } 
}
