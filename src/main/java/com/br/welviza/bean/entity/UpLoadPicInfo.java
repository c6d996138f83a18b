package com.br.welviza.bean.entity;

/**
 * The answer to submitting a merchant's photos.
 */
public class UpLoadPicInfo extends BaseData {
}
