/*
 * Empty class; FileStorage creates one instance in its constructor.
 */
package com.youzan.mobile.file;

public class FileMethod {

}
