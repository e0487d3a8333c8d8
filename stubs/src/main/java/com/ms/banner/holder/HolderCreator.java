// Stand-in for the "com.ms.banner" Banner library (JCenter/JitPack era, not served): makes a view holder per page.
package com.ms.banner.holder;

public interface HolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
