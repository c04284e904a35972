/*
 * Row holder shared by RecyclerView and ListView adapters. It caches child views by id so each
 * lookup walks the row layout only once, and it offers setters that return the holder so calls can
 * be chained. createViewHolder always inflates a fresh row for RecyclerView. createListViewHolder
 * reuses a ListView convertView by storing the holder in the view's tag on first inflation and
 * reading it back afterwards. Glide loads URL images with the context held by the holder.
 */
package com.jalvodor.eduteachercontrols.baseclass;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view id to the child found under mView; filled lazily by getView.
     */
    private SparseArray<View> mSparseArray;
    private View mView;
    private Context context;

    public View getItemView() {
        return mView;
    }

    public BaseViewHolder(View itemView,Context context) {
        super(itemView);
        mView=itemView;
        mSparseArray=new SparseArray<>();
        this.context=context;
    }
    public static BaseViewHolder createViewHolder(Context iContext,ViewGroup parent,int layoutid){
        LayoutInflater inflater=LayoutInflater.from(iContext);
        // Passing the parent with attachToRoot false gives the row its parent's layout params
        // while leaving attachment to the RecyclerView.
        View view=inflater.inflate(layoutid,parent,false);
        return new BaseViewHolder(view,iContext);
    }

    /**
     * view is the ListView convertView. A non-null view must have come from this method, since its
     * tag is cast back to BaseViewHolder; a view without that tag yields a null holder or a
     * ClassCastException.
     */
    public static BaseViewHolder createListViewHolder(View view,ViewGroup parent ,int layoutId){
        BaseViewHolder holder=null;
        if(view==null){
            LayoutInflater inflater=LayoutInflater.from(parent.getContext());
            view=inflater.inflate(layoutId,parent,false);
            holder=new BaseViewHolder(view,parent.getContext());
            view.setTag(holder);
        }else{
            holder=(BaseViewHolder) view.getTag();
        }
        return holder;
    }

    /**
     * The cast is unchecked; the caller's target type must match the real view, or the assignment
     * at the call site throws ClassCastException.
     */
    public <T extends View> T getView(int viewId) {
        View view = mSparseArray.get(viewId);
        if (view == null) {
            view = mView.findViewById(viewId);
            mSparseArray.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId ,String text){
        TextView textView=getView(viewId);
        // A null text leaves whatever the view already shows, so in a recycled row the previous
        // item's text stays visible.
        if(text!=null){
            textView.setText(text);
        }
        return this;
    }

    public BaseViewHolder setImage(int viewId ,String url){
        ImageView imageView=getView(viewId);
        if (url!=null){
            // Loads asynchronously into the view with the context given at construction; a null
            // url leaves the current image in place.
            Glide.with(context)
                    .load(url)
                    .into(imageView);
        }
        return this;
    }
    public BaseViewHolder setImage(int viewId ,int resId){
        ImageView imageView=getView(viewId);
        // Zero is not a valid resource id, so it is treated as no image and the current drawable
        // is kept.
        if (resId!=0){
            imageView.setImageResource(resId);
        }
        return this;
    }
}
