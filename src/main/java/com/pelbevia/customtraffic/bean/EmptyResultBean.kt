/*
 * Declares a class with no properties or methods, so its instances carry no data.
 */
package com.pelbevia.customtraffic.bean

class EmptyResultBean
