/*
 * Shows gallery items in a three-column grid, one square cell per RowImage, reusing each cell's
 * inflated views through a ViewHolder stored in the view's tag. Rows whose path ends in ".gif" are
 * drawn from a 150x150 thumbnail that is decoded once and kept on the RowImage; other rows are
 * loaded by Glide. A check mark in each cell follows the row's choose flag.
 */
package com.norbenex.videotogif.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.norbenex.videotogif.R;
import com.norbenex.videotogif.item.RowImage;

import java.util.ArrayList;

public class AdapterGridView extends ArrayAdapter<RowImage>{

	
	private Context mContext;
	
	public AdapterGridView(Context context,int nResource,ArrayList<RowImage> arrImage) {
		super(context, nResource, arrImage);
		this.mContext=context;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		RowImage rowImage =getItem(position);
		
		ViewHolder mViewHolder =null;
		
		final LayoutInflater inflater=LayoutInflater.from(mContext);
		if(view ==null){
			mViewHolder = new ViewHolder();
			view=inflater.inflate(R.layout.row_image, parent, false);
			mViewHolder.imRow=(ImageView) view.findViewById(R.id.imRowImage);
			mViewHolder.imCheck=(ImageView) view.findViewById(R.id.imChoose);
			mViewHolder.rlItem=(RelativeLayout) view.findViewById(R.id.ll_item);
			
			// The square side is a third of the screen width, e.g. 1080 px wide gives 360x360
			// cells. It is set only when a cell is created, and recycled cells keep it.
			int size=mContext.getResources().getDisplayMetrics().widthPixels/3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size,size);
			mViewHolder.rlItem.setLayoutParams(params);
			
			view.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) view.getTag();
		}
		
		// Compares the text from the last dot onward, so "dir/a.gif" gives ".gif"; the match is
		// case-sensitive, so ".GIF" goes to Glide.
		if(rowImage.getUri().substring(rowImage.getUri().lastIndexOf(".")).equals(".gif")){
			// A recycled cell may still wait for another row's image; that load is dropped.
			Glide.clear(mViewHolder.imRow);
			if(rowImage.getBitmapThumb()!=null){
				mViewHolder.imRow.setImageBitmap(rowImage.getBitmapThumb());
			}else{
				// Decodes the full file on the calling thread, then scales it to 150x150; caching
				// it on the row means later binds of the same row skip the decode.
				Bitmap bitmapThumb=ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(rowImage.getUri()),150,150);
				rowImage.setBitmapThumb(bitmapThumb);
				mViewHolder.imRow.setImageBitmap(bitmapThumb);
			}
		}else{
			Glide.with(mContext).load(rowImage.getUri()).placeholder(-1).into(mViewHolder.imRow);
		}
		
		// INVISIBLE rather than GONE keeps the check mark's space in the layout, so cells do not
		// shift when selection changes.
		if(rowImage.isFlagChoose()){
			mViewHolder.imCheck.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.imCheck.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	class ViewHolder{
		ImageView imRow;
		ImageView imCheck;
		RelativeLayout rlItem;
	}

}
