package com.youzan.mobile.education.interfaces

/**
 * What the host app provides to the education module; set on ZanEduModule.zanEduInterface.
 */
interface IZanEduInterface
