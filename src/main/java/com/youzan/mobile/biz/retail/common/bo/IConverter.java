package com.youzan.mobile.biz.retail.common.bo;

/**
 * 用于定义bo对象互转之间的标准接口
 * @param <F> 转出对象
 * @param <T> 转入对象
 */
public interface IConverter<F, T> {

    T convert(F value);

}
