/*
 * Builds request objects for the order and subscription methods of the API and turns their JSON
 * replies into DTOs. Each public method creates an InternalApiMethodCall from a method name and a
 * private parser, adds the required parameters, adds optional ones only when they are non-null,
 * and returns the call without running it. Each parser reads the reply as a RootResponseDto that
 * wraps the target DTO, using the shared Gson from GsonHolder, and returns only the inner
 * response. The nested Restrictions objects hold lower bounds for the numeric parameters, and none
 * of the methods here check against them.
 */
package com.vk.superapp.api.generated.orders

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.orders.dto.OrdersAppOrderItemDto
import com.vk.api.generated.orders.dto.OrdersAppSubscriptionItemDto
import com.vk.api.generated.orders.dto.OrdersBuyItemResponseDto
import com.vk.api.generated.orders.dto.OrdersConfirmOrderAutoBuyCheckedDto
import com.vk.api.generated.orders.dto.OrdersPersonalDiscountDto
import com.vk.api.generated.orders.dto.OrdersSubscriptionDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * Every method has a body, so any implementer inherits the request builders and the private
 * parsers unchanged and only needs to execute the returned calls.
 */
public interface OrdersService {
  public fun ordersBuyItem(
    appId: Int,
    type: String,
    votes: Int? = null,
    item: String? = null,
    orderId: Int? = null,
  ): ApiMethodCall<OrdersBuyItemResponseDto> {
    // The bound reference ties the call to the parser that yields OrdersBuyItemResponseDto, so the
    // parser's return type must match the call's type parameter.
    val method = InternalApiMethodCall("orders.buyItem", this::parseBuyItemResponse)
    method.addParam("app_id", appId)
    method.addParam("type", type)
    // A null optional is left out of the request, not sent empty. For example, ordersBuyItem(5,
    // "item") adds only app_id and type.
    votes?.let { method.addParam("votes", it) }
    item?.let { method.addParam("item", it) }
    orderId?.let { method.addParam("order_id", it) }
    return method
  }

  public fun ordersCancelUserSubscription(appId: Int, subscriptionId: Int):
      ApiMethodCall<BaseBoolIntDto> {
    // The pattern is the same as ordersBuyItem, but both parameters are required, so the request
    // always carries exactly app_id and subscription_id.
    val method = InternalApiMethodCall("orders.cancelUserSubscription",
        this::parseCancelUserSubscriptionResponse)
    method.addParam("app_id", appId)
    method.addParam("subscription_id", subscriptionId)
    return method
  }

  public fun ordersConfirmOrder(
    appId: Int,
    orderId: Int,
    confirmHash: String,
    autoBuyChecked: OrdersConfirmOrderAutoBuyCheckedDto? = null,
    noInapp: Boolean? = null,
  ): ApiMethodCall<BaseOkResponseDto> {
    val method = InternalApiMethodCall("orders.confirmOrder", this::parseConfirmOrderResponse)
    method.addParam("app_id", appId)
    method.addParam("order_id", orderId)
    method.addParam("confirm_hash", confirmHash)
    // The DTO's value property is sent rather than the DTO object itself. If the argument is null,
    // auto_buy_checked is not added.
    autoBuyChecked?.let { method.addParam("auto_buy_checked", it.value) }
    noInapp?.let { method.addParam("no_inapp", it) }
    return method
  }

  public fun ordersConfirmSubscription(
    appId: Int,
    orderId: Int,
    confirmHash: String,
  ): ApiMethodCall<BaseOkResponseDto> {
    // This builds the same three required parameters as ordersConfirmOrder but has no optional
    // flags, and its reply is parsed by a separate parser into the same BaseOkResponseDto.
    val method = InternalApiMethodCall("orders.confirmSubscription",
        this::parseConfirmSubscriptionResponse)
    method.addParam("app_id", appId)
    method.addParam("order_id", orderId)
    method.addParam("confirm_hash", confirmHash)
    return method
  }

  public fun ordersCreateOrder(
    appId: Int,
    itemId: String,
    orderId: Int? = null,
  ): ApiMethodCall<OrdersAppOrderItemDto> {
    val method = InternalApiMethodCall("orders.createOrder", this::parseCreateOrderResponse)
    method.addParam("app_id", appId)
    method.addParam("item_id", itemId)
    // order_id is optional here. A null orderId produces a request with only app_id and item_id.
    orderId?.let { method.addParam("order_id", it) }
    return method
  }

  public fun ordersCreateSubscription(
    appId: Int,
    itemId: String,
    orderId: Int? = null,
  ): ApiMethodCall<OrdersAppSubscriptionItemDto> {
    val method = InternalApiMethodCall("orders.createSubscription",
        this::parseCreateSubscriptionResponse)
    method.addParam("app_id", appId)
    method.addParam("item_id", itemId)
    orderId?.let { method.addParam("order_id", it) }
    return method
  }

  /**
   * There are no parameters, so the call carries only its method name and parser.
   */
  public fun ordersGetPersonalDiscount(): ApiMethodCall<OrdersPersonalDiscountDto> {
    val method = InternalApiMethodCall("orders.getPersonalDiscount",
        this::parsePersonalDiscountResponse)
    return method
  }

  public fun ordersGetUserSubscription(appId: Int, subscriptionId: Int):
      ApiMethodCall<OrdersSubscriptionDto> {
    val method = InternalApiMethodCall("orders.getUserSubscription",
        this::parseUserSubscriptionResponse)
    method.addParam("app_id", appId)
    method.addParam("subscription_id", subscriptionId)
    return method
  }

  public fun ordersResumeSubscription(
    appId: Int,
    subscriptionId: Int,
    orderId: Int? = null,
  ): ApiMethodCall<OrdersAppSubscriptionItemDto> {
    // This returns the same DTO type as ordersCreateSubscription, but it is keyed by
    // subscription_id instead of item_id.
    val method = InternalApiMethodCall("orders.resumeSubscription",
        this::parseResumeSubscriptionResponse)
    method.addParam("app_id", appId)
    method.addParam("subscription_id", subscriptionId)
    orderId?.let { method.addParam("order_id", it) }
    return method
  }

  private fun parseBuyItemResponse(reader: JsonReader): OrdersBuyItemResponseDto {
    // Generic type arguments are erased at runtime, so getParameterized builds the full
    // RootResponseDto<OrdersBuyItemResponseDto> type. Without it, Gson could not know which class
    // to use for the wrapped response.
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        OrdersBuyItemResponseDto::class.java).type
    val result = GsonHolder.gson.fromJson<RootResponseDto<OrdersBuyItemResponseDto>>(reader, type)
    // The wrapper is dropped, and the caller receives only its response field.
    return result.response
  }

  private fun parseCancelUserSubscriptionResponse(reader: JsonReader): BaseBoolIntDto {
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        BaseBoolIntDto::class.java).type
    // The BaseBoolIntDto reply is unwrapped the same way as the buy-item reply.
    val result = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(reader, type)
    return result.response
  }

  /**
   * This parser and the confirm-subscription parser have identical bodies because both replies
   * deserialize to BaseOkResponseDto.
   */
  private fun parseConfirmOrderResponse(reader: JsonReader): BaseOkResponseDto {
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        BaseOkResponseDto::class.java).type
    val result = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(reader, type)
    return result.response
  }

  private fun parseConfirmSubscriptionResponse(reader: JsonReader): BaseOkResponseDto {
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        BaseOkResponseDto::class.java).type
    val result = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(reader, type)
    return result.response
  }

  private fun parseCreateOrderResponse(reader: JsonReader): OrdersAppOrderItemDto {
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        OrdersAppOrderItemDto::class.java).type
    // The created order arrives inside the root wrapper and is deserialized as
    // OrdersAppOrderItemDto.
    val result = GsonHolder.gson.fromJson<RootResponseDto<OrdersAppOrderItemDto>>(reader, type)
    return result.response
  }

  private fun parseCreateSubscriptionResponse(reader: JsonReader): OrdersAppSubscriptionItemDto {
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        OrdersAppSubscriptionItemDto::class.java).type
    // The create-subscription and resume-subscription parsers share the target type
    // OrdersAppSubscriptionItemDto, so a change to that DTO affects both replies.
    val result =
        GsonHolder.gson.fromJson<RootResponseDto<OrdersAppSubscriptionItemDto>>(reader, type)
    return result.response
  }

  private fun parsePersonalDiscountResponse(reader: JsonReader): OrdersPersonalDiscountDto {
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        OrdersPersonalDiscountDto::class.java).type
    // The discount DTO is unwrapped from the root response like the other replies, even though its
    // request sent no parameters.
    val result = GsonHolder.gson.fromJson<RootResponseDto<OrdersPersonalDiscountDto>>(reader, type)
    return result.response
  }

  private fun parseUserSubscriptionResponse(reader: JsonReader): OrdersSubscriptionDto {
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        OrdersSubscriptionDto::class.java).type
    // The subscription lookup is returned as OrdersSubscriptionDto, which is a different type from
    // the item DTO that create and resume return.
    val result = GsonHolder.gson.fromJson<RootResponseDto<OrdersSubscriptionDto>>(reader, type)
    return result.response
  }

  private fun parseResumeSubscriptionResponse(reader: JsonReader): OrdersAppSubscriptionItemDto {
    val type = TypeToken.getParameterized(RootResponseDto::class.java,
        OrdersAppSubscriptionItemDto::class.java).type
    val result =
        GsonHolder.gson.fromJson<RootResponseDto<OrdersAppSubscriptionItemDto>>(reader, type)
    return result.response
  }

  /**
   * These constants give lower bounds for the Int parameters of ordersBuyItem, but they are
   * declared as Long. The string parameters type and item have no bound.
   */
  public object OrdersBuyItemRestrictions {
    public const val APP_ID_MIN: Long = 0

    public const val VOTES_MIN: Long = 0

    public const val ORDER_ID_MIN: Long = 0
  }

  /**
   * The bounds cover only the two integer parameters of ordersCancelUserSubscription.
   */
  public object OrdersCancelUserSubscriptionRestrictions {
    public const val APP_ID_MIN: Long = 0

    public const val SUBSCRIPTION_ID_MIN: Long = 0
  }

  /**
   * confirm_hash and auto_buy_checked have no bound here, only app_id and order_id do.
   */
  public object OrdersConfirmOrderRestrictions {
    public const val APP_ID_MIN: Long = 0

    public const val ORDER_ID_MIN: Long = 0
  }

  public object OrdersConfirmSubscriptionRestrictions {
    public const val APP_ID_MIN: Long = 0

    public const val ORDER_ID_MIN: Long = 0
  }

  /**
   * order_id is listed even though it is optional in ordersCreateOrder. The bound matters only
   * when a value is sent.
   */
  public object OrdersCreateOrderRestrictions {
    public const val APP_ID_MIN: Long = 0

    public const val ORDER_ID_MIN: Long = 0
  }

  public object OrdersCreateSubscriptionRestrictions {
    public const val APP_ID_MIN: Long = 0

    public const val ORDER_ID_MIN: Long = 0
  }

  /**
   * These are the same two bounds as the cancel restrictions, because both methods take app_id and
   * subscription_id.
   */
  public object OrdersGetUserSubscriptionRestrictions {
    public const val APP_ID_MIN: Long = 0

    public const val SUBSCRIPTION_ID_MIN: Long = 0
  }

  /**
   * There are three bounds, matching the three integer parameters of ordersResumeSubscription, and
   * ORDER_ID_MIN applies only when orderId is non-null.
   */
  public object OrdersResumeSubscriptionRestrictions {
    public const val APP_ID_MIN: Long = 0

    public const val SUBSCRIPTION_ID_MIN: Long = 0

    public const val ORDER_ID_MIN: Long = 0
  }
}
