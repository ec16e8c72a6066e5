/*
 * Holds the image view and its container for one row and forwards clicks on the image, not on the
 * whole row, to the adapter's callback with the row's position.
 */
package com.norbenex.videotogif.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norbenex.videotogif.R;

public class RecycleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

	private ImageView imageView;
	private RelativeLayout rlImage;
    private RecycleViewAdapter.onItemClickCallBack onItemClickCallBack;
	public RecycleViewHolder(View itemView,RecycleViewAdapter.onItemClickCallBack onItemClickCallBack) {
		super(itemView);
		
		imageView=(ImageView) itemView.findViewById(R.id.im_choose);
		rlImage=(RelativeLayout) itemView.findViewById(R.id.rl_row_image_choose);

        imageView.setOnClickListener(this);
		
		this.onItemClickCallBack=onItemClickCallBack;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public RelativeLayout getRlImage() {
		return rlImage;
	}

    @Override
    public void onClick(View v) {
        // getPosition gives the holder's current position at click time, so the callback indexes
        // the same list the adapter binds from.
        onItemClickCallBack.clickCallBack(getPosition());
    }
}
