/*
 * Builds requests for three goodsOrders API methods: creating an order, reading an item's data and
 * reading an order. Each public method names its remote method, adds its required parameters and
 * returns the call together with a private parser. That parser deserializes the JSON reply through
 * the shared Gson instance into a RootResponseDto and returns only its response field. Creating an
 * order and reading item data take the same two parameters and differ only in the method name and
 * result type.
 */
package com.vk.superapp.api.generated.goodsOrders

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.goodsOrders.dto.GoodsOrdersGoodItemDto
import com.vk.api.generated.goodsOrders.dto.GoodsOrdersNewOrderItemDto
import com.vk.api.generated.goodsOrders.dto.GoodsOrdersOrderItemDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface GoodsOrdersService {
  /**
   * Creates order.
   *
   * @param [appId]  Application ID.
   * @param [itemId]  Item ID.
   */
  public fun goodsOrdersCreateOrder(appId: Int, itemId: String): ApiMethodCall<GoodsOrdersNewOrderItemDto>
      {
    val method = InternalApiMethodCall("goodsOrders.createOrder", ::parseCreateOrderResponse)
    // Integer IDs are added with a lower bound of 0, while the item ID string is added with no
    // bound argument.
    method.addParam("app_id", appId, 0)
    method.addParam("item_id", itemId)
    return method
  }

  private fun parseCreateOrderResponse(reader: JsonReader): GoodsOrdersNewOrderItemDto {
    val parser = GsonHolder.gson
    // The anonymous TypeToken subclass preserves the generic wrapper type, which erasure would
    // otherwise drop.
    return parser.fromJson<RootResponseDto<GoodsOrdersNewOrderItemDto>>(reader, object :
        TypeToken<RootResponseDto<GoodsOrdersNewOrderItemDto>>() {}.type).response
  }

  /**
   * Returns the item data.
   *
   * @param [appId]  Application ID.
   * @param [itemId]  Item ID.
   */
  public
      fun goodsOrdersGetItemData(appId: Int, itemId: String): ApiMethodCall<GoodsOrdersGoodItemDto> {
    val method = InternalApiMethodCall("goodsOrders.getItemData", ::parseGetItemDataResponse)
    method.addParam("app_id", appId, 0)
    method.addParam("item_id", itemId)
    return method
  }

  private fun parseGetItemDataResponse(reader: JsonReader): GoodsOrdersGoodItemDto {
    val parser = GsonHolder.gson
    return parser.fromJson<RootResponseDto<GoodsOrdersGoodItemDto>>(reader, object :
        TypeToken<RootResponseDto<GoodsOrdersGoodItemDto>>() {}.type).response
  }

  /**
   * Returns an order.
   *
   * @param [orderId]  Order ID.
   */
  public
      fun goodsOrdersGetOrder(orderId: Int): ApiMethodCall<GoodsOrdersOrderItemDto> {
    val method = InternalApiMethodCall("goodsOrders.getOrder", ::parseGetOrderResponse)
    // An order is looked up by its ID alone, with no application ID.
    method.addParam("order_id", orderId, 0)
    return method
  }

  private fun parseGetOrderResponse(reader: JsonReader): GoodsOrdersOrderItemDto {
    val parser = GsonHolder.gson
    return parser.fromJson<RootResponseDto<GoodsOrdersOrderItemDto>>(reader, object :
        TypeToken<RootResponseDto<GoodsOrdersOrderItemDto>>() {}.type).response
  }

  /**
   * Each method's lower bounds are grouped in their own object, and all three bounds are 0.
   */
  public object GoodsOrdersGetItemDataRestrictions {
    public const val APP_ID_MIN: Long = 0
  }

  public object GoodsOrdersCreateOrderRestrictions {
    public const val APP_ID_MIN: Long = 0
  }

  public object GoodsOrdersGetOrderRestrictions {
    public const val ORDER_ID_MIN: Long = 0
  }
}
