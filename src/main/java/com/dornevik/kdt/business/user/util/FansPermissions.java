/*
 * Derives a fan's permission value and two access flags from the fan's type, follow state, source
 * string and the shop's WeiXin account kind. create first calls the static canAccessWithSource and
 * canAccessWithFollow. It then computes an int from FansTypes checks and WeiXinPref, and stores
 * all three values in a new instance through the private constructor. Every source getter returns
 * the same flag, and isFollowAllowed returns the follow flag. The static checks can also be called
 * alone, and each reads fansDetailModel.fansInfo, which must be non-null.
 */
package com.dornevik.kdt.business.user.util;

import com.dornevik.kdt.business.user.model.detail.FansDetailModel;
import com.dornevik.kdt.business.user.model.detail.FansInfoModel;
import com.dornevik.kdt.medium.biz.user.fans.FansTypes;
import com.dornevik.kdt.medium.shop.pref.WeiXinPref;

/**
 * 根据粉丝类型和来源计算粉丝权限
 */
public class FansPermissions {
    /**
     * Holds the bit value chosen in create; it is set only through the private constructor.
     */
    private int permissions;

    //是否能够获取粉丝的Source
    private boolean canAccessWithSource;
    /**
     * True when the fan is not a large-account type and, if it is a WeiXin type, is followed; see
     * canAccessWithFollow.
     */
    private boolean canAccessWithFollow;


    private FansPermissions(int permissions) {
        this.permissions = permissions;
    }

    /**
     * 来源以mmp、spotlight、yzWeapp开头的粉丝保留全部权限位，
     * 其余按粉丝类型和关注状态计算
     */
    public static FansPermissions create(FansDetailModel fansDetailModel, String fansFrom) {
        // These run before the fansFrom checks, so the flags are computed whatever permissions
        // end up being.
        boolean canAccessWithSource = canAccessWithSource(fansDetailModel, fansFrom);
        boolean canAccessWithFollow = canAccessWithFollow(fansDetailModel);

        FansInfoModel fansInfoModel = fansDetailModel.fansInfo;

        int fansType = fansInfoModel.fansType;
        boolean isFollow = fansInfoModel.isFollow;
        // Starts at 0x7f (127, the seven low bits set). This value is kept for the mmp, spotlight
        // and yzWeapp sources and for followed fans of a WeiXin service account.
        int permissions = 0x7f;

        // A null fansFrom falls into the type-based branch, the same as a source without one of
        // the three prefixes.
        if (fansFrom == null || !(fansFrom.startsWith("mmp")
                || fansFrom.startsWith("spotlight")
                || fansFrom.startsWith("yzWeapp"))) {
            // The type tests run in this order, so the first matching FansTypes test decides; a
            // type that matches none gets 0.
            if (FansTypes.isDazhanghaoFansType(fansType)) {
                permissions = isFollow ? 96 : 32;
            } else if (FansTypes.isWeixinFansType(fansType)) {
                // The service-account check comes first, so a shop reported as both service and
                // publisher takes the service rules: followed fans keep 0x7f and unfollowed fans
                // get 126.
                if (WeiXinPref.isWeixinService()){
                    if (!isFollow) {
                        permissions = 126;
                    }
                } else if (!WeiXinPref.isWeixinPublisher()){
                    // Reached when the shop is neither service nor publisher, so WeiXin fans get
                    // no permission bits.
                    permissions = 0;
                } else {
                    permissions = isFollow ? 91 : 126;
                }
            } else if (FansTypes.isYouzanFansType(fansType)) {
                permissions = 63;
            } else if (FansTypes.isOpenFansType(fansType)){
                permissions = 1;
            } else {
                permissions = 0;
            }
        }

        FansPermissions fansPermissions = new FansPermissions(permissions);
        fansPermissions.canAccessWithSource = canAccessWithSource;
        fansPermissions.canAccessWithFollow = canAccessWithFollow;
        return fansPermissions;
    }


    public boolean isSourceAllowed() {
        return canAccessWithSource;
    }

    public boolean isFollowAllowed() {
        return canAccessWithFollow;
    }

    /**
     * 有赞粉丝、大账号粉丝、来源以mmp、spotlight、yzWeapp开头的粉丝，
     * 以及服务号或订阅号下的公众号粉丝可访问Source
     */
    public static boolean canAccessWithSource(FansDetailModel fansDetailModel, String fansFrom) {
        FansInfoModel fansInfoModel = fansDetailModel.fansInfo;
        int fansType = fansInfoModel.fansType;

        // True if any clause holds. The prefix test matches the one in create, so every fan that
        // keeps 0x7f there also gets source access here. A WeiXin-type fan qualifies only when the
        // shop is a service or publisher account, whatever its follow state.
        return (FansTypes.isYouzanFansType(fansType))
                || (FansTypes.isDazhanghaoFansType(fansType))
                || (fansFrom != null
                && (fansFrom.startsWith("mmp")
                || fansFrom.startsWith("spotlight")
                || fansFrom.startsWith("yzWeapp")))
                || (FansTypes.isWeixinFansType(fansType) ? (WeiXinPref.isWeixinService()
                        || WeiXinPref.isWeixinPublisher())
                        : FansTypes.isOpenFansType(fansType) && false);
    }

    /**
     * 大账号粉丝不可访问；公众号粉丝需已关注
     */
    public static boolean canAccessWithFollow(FansDetailModel fansDetailModel) {
        FansInfoModel fansInfoModel = fansDetailModel.fansInfo;
        int fansType = fansInfoModel.fansType;

        // True when the type is not WeiXin or the fan is followed, so only unfollowed WeiXin fans
        // fail here.
        boolean isWeixinType = (!FansTypes.isWeixinFansType(fansType) || fansInfoModel.isFollow);

        // Large-account fans are refused whatever their follow state. For example, a followed
        // large-account fan gives false, an unfollowed WeiXin fan gives false, and a followed
        // WeiXin fan gives true.
        return !FansTypes.isDazhanghaoFansType(fansType) && isWeixinType;
    }

    /**
     * hasSourceAccess, canViewSource, canEditSource and isSourceVisible each return the same flag
     * as isSourceAllowed.
     */
    public boolean hasSourceAccess() {return canAccessWithSource;}

    /**
     * 是否能查看SourceId
     */
    public boolean canViewSource() {return canAccessWithSource;}

    /**
     * 是否能修改SourceId
     */
    public boolean canEditSource() {return canAccessWithSource;}

    /**
     * 是否展示Source
     */
    public boolean isSourceVisible() {return canAccessWithSource;}
}
