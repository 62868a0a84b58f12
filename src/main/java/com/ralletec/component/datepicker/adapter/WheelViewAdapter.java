package com.ralletec.component.datepicker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel View adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter via 
     * {@link #registerDataSetObserver}
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Returns the number of wheel items.
     * @return the number of view items.
     */
    int getItemsCount();
    
    /**
     * Returns a view for the item at the given index.
     * @param index
     *  the item index
     * @param convertView
     *  the old view to reuse if possible
     * @param parent the wheel container
     * @return
     *  the wheel item View.
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Returns a view to be used as an empty wheel item.
     * @param convertView
     *  the old view to reuse if possible
     * @param parent the wheel container
     * @return
     *  the empty item view.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
