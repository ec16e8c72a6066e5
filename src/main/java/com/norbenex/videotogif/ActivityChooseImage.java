/*
 * Lets the user pick up to 100 gallery images in a grid, mirrors the picks in a horizontal strip,
 * then runs AsynTaskLosslessImage on the picked list and opens ActivityCreateGifFromImage when it
 * ends. The grid list arrImage and the picked list arrImageChoose hold the same RowImage objects,
 * and each object's choose flag marks whether it is picked. Grid clicks and strip clicks both keep
 * the flag and the picked list in step, matching items by URI. When the next screen returns, this
 * one sets RESULT_OK and closes.
 */
package com.norbenex.videotogif;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenex.videotogif.adapter.AdapterGridView;
import com.norbenex.videotogif.adapter.RecycleViewAdapter;
import com.norbenex.videotogif.asynctack.AsynTaskLosslessImage;
import com.norbenex.videotogif.item.RowImage;
import com.norbenex.videotogif.until.ReadGallery;

import java.util.ArrayList;

public class ActivityChooseImage extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private RecyclerView rvImageChoose;
    private RecycleViewAdapter recycleViewAdapter;
    private ArrayList<RowImage> arrImage, arrImageChoose;
    private TextView tvCountImage;
    private AdapterGridView adapterGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        initView();
    }

    private void initView() {
        GridView gvShowMedia = (GridView) findViewById(R.id.gv_image);

        arrImageChoose = new ArrayList<RowImage>();
        // A new list around the gallery result, so the grid owns its own list while flags are set
        // on the RowImage objects it holds.
        arrImage = new ArrayList<>(ReadGallery.arrImageLocal(this));

        adapterGridView = new AdapterGridView(this, R.layout.row_image, arrImage);
        gvShowMedia.setAdapter(adapterGridView);
        gvShowMedia.setOnItemClickListener(this);

        recycleViewAdapter = new RecycleViewAdapter(this, arrImageChoose, new RecycleViewAdapter.onItemClickCallBack() {
            @Override
            public void clickCallBack(int pos) {
                // A strip click first finds the grid item with the same URI and clears its flag,
                // and only then removes index pos. The URI must be read before the removal, while
                // pos still points at the clicked item.
                for (int i = 0; i < arrImage.size(); i++) {
                    if (arrImage.get(i).getUri().equals(arrImageChoose.get(pos).getUri())) {
                        arrImage.get(i).setFlagChoose(false);
                        adapterGridView.notifyDataSetChanged();
                        break;
                    }
                }
                arrImageChoose.remove(pos);
                recycleViewAdapter.notifyDataSetChanged();
                setTextCount();
            }
        });

        rvImageChoose = (RecyclerView) findViewById(R.id.rv_Image_choose);
        rvImageChoose.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvImageChoose.setAdapter(recycleViewAdapter);

        tvCountImage = (TextView) findViewById(R.id.tv_count_image);
        tvCountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPostExecute runs after the background work ends, so the next screen opens only
                // once the task has processed the picked images.
                new AsynTaskLosslessImage(ActivityChooseImage.this, arrImageChoose) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Intent intent = new Intent(ActivityChooseImage.this, ActivityCreateGifFromImage.class);
                        startActivityForResult(intent, ActivityHome.RESULT_ACTIVITY);
                    }
                }.execute();
            }
        });
        ImageView imBack = (ImageView) findViewById(R.id.im_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pick acts only while fewer than 100 images are chosen; an unpick always acts.
        if (arrImageChoose.size() < 100 || arrImage.get(position).isFlagChoose()) {
            // The flag is flipped first, and its new value then decides whether the picked list
            // gains or loses this image.
            arrImage.get(position).setFlagChoose(!arrImage.get(position).isFlagChoose());
            adapterGridView.notifyDataSetChanged();
            if (!arrImage.get(position).isFlagChoose()) {
                // An unpick removes the first picked entry whose URI matches, since the picked
                // list may hold a different position than the grid.
                for (int i = 0; i < arrImageChoose.size(); i++) {
                    if (arrImageChoose.get(i).getUri().equals(arrImage.get(position).getUri())) {
                        arrImageChoose.remove(i);
                        break;
                    }
                }
            } else {
                // A pick appends, so the strip and the later frames follow click order.
                arrImageChoose.add(arrImage.get(position));
            }
            recycleViewAdapter.notifyDataSetChanged();
            rvImageChoose.scrollToPosition(arrImageChoose.size() - 1);
            setTextCount();
        }
    }

    /**
     * The counter doubles as the button that starts the task, so it is hidden when nothing is
     * picked and cannot be tapped with an empty list. With 3 picks it reads "Image: 3/100".
     */
    private void setTextCount() {
        if (arrImageChoose.size() > 0) {
            if (tvCountImage.getVisibility() == View.GONE) {
                tvCountImage.setVisibility(View.VISIBLE);
            }
            tvCountImage.setText("Image: " + arrImageChoose.size() + "/100");
        } else {
            tvCountImage.setVisibility(View.GONE);
        }
    }


    /**
     * Any return from the next screen, even a cancel, closes this one with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }
}
