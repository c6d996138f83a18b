package com.br.welviza.bean.entity;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/**
 * The photos picked for a promotional copy, shared with GalleryActivity.
 */
public class CentralDocPicInfo {
    public static List<MediaBean> mPhotoList = new ArrayList<>();
}
