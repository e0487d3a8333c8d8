package com.dornevik.kdt.business

import com.youzan.mobile.education.interfaces.IZanEduInterface

/**
 * The app's side of the education module, set on ZanEduModule.zanEduInterface at start. The
 * module asks the host nothing through it: its pages reach the session, shop and navigation
 * through the supports the app registers at start (account, web, router), so there is no member
 * to answer.
 */
class WscEduInterfaceImpl : IZanEduInterface
