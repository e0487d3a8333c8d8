/*
 * Empty interface: it declares no requests or other members.
 */
package com.dornevik.kdt.overview.remote

interface AnnualGoodsService {
}
