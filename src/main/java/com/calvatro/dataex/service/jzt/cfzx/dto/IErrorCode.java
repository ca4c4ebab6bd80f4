package com.calvatro.dataex.service.jzt.cfzx.dto;

/**
 * @description: 错误代码返回的接口
 */
public interface IErrorCode {

    /**
     * 获取错误代码
     */
    String code();

    /**
     *  获取错误代码的描述信息
     */
    String getMessage();
}
