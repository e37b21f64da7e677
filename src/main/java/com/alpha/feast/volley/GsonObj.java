/*
 * Supplies an interface address together with the reflective Type that describes its result.
 */
package com.alpha.feast.volley;

import java.lang.reflect.Type;

public interface GsonObj {
     /**
      * 获取接口地址
      */
     public  String getInterface();
     
     /**
      *  获取类型
      */
     public  Type getTypeToken();
}
