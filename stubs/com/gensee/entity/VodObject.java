// Stand-in for the vendor SDK's VodObject: a recording found on a site.
package com.gensee.entity;

public class VodObject extends VodPlayParam {
}
