/*
 * Declares one mutable top-level integer starting at 1, compiled into the MainActivityKt class.
 */
@file:JvmName("MainActivityKt")

package com.zenvetec.app

var i = 1
