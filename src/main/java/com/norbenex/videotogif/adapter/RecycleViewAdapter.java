/*
 * Binds a list of RowImage objects into RecyclerView rows, each showing the image at the row's
 * path through Glide at a fixed square size. Clicks are routed from the holder to the
 * onItemClickCallBack given here, which receives the row position. The list is kept by reference,
 * so the caller changes it and notifies the adapter.
 */
package com.norbenex.videotogif.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.norbenex.videotogif.R;
import com.norbenex.videotogif.item.RowImage;

import java.util.ArrayList;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

    public interface onItemClickCallBack{
        public void clickCallBack(int position);
    }

	private ArrayList<RowImage> arrRowRecycleView;
	private Context mContext;
    private onItemClickCallBack onItemClickCallBack;

	public RecycleViewAdapter(Context context,ArrayList<RowImage> arrRowRecycleView,onItemClickCallBack onitemClick) {

		this.arrRowRecycleView=arrRowRecycleView;
		this.mContext = context;
        onItemClickCallBack=onitemClick;
		
	}

	@Override
	public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowRecycleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recycle_view, parent, false);
        return new RecycleViewHolder(rowRecycleView,onItemClickCallBack);
	}

	@Override
	public void onBindViewHolder(RecycleViewHolder holder, final int position) {
		
		// getDimension gives pixels as a float, truncated here; the layout params are replaced on
		// every bind, including for recycled rows.
		int sizeImage=(int) mContext.getResources().getDimension(R.dimen.size_image_choose);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeImage, sizeImage);
		holder.getRlImage().setLayoutParams(params);
		
		RowImage rowImage=arrRowRecycleView.get(position);
        Glide.with(mContext).load(rowImage.getUri()).placeholder(-1).into(holder.getImageView());
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView shows no rows instead of failing.
		return arrRowRecycleView!=null ? arrRowRecycleView.size() : 0 ;
	}
}
