/*
 * Declares an empty marker interface whose type parameter is only consumed.
 */
package com.youzan.device.core

interface IRead<in T>
