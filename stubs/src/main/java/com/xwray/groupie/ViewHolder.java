// Stand-in for Groupie (com.xwray:groupie, not served): the RecyclerView view holder that keeps its root view.
package com.xwray.groupie;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(@NonNull View rootView) {
        super(rootView);
    }

    public View getRoot() {
        return itemView;
    }
}
