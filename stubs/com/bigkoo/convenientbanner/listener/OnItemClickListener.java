/* Stand-in for OnItemClickListener (com.bigkoo.convenientbanner.listener), which no registry here serves: only the members this project calls. */
package com.bigkoo.convenientbanner.listener;

/** Told which data item (not which looping page) was clicked. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
