package com.garvoza.sdk.repository.event

/**
 * Description: 用户信息变更通知
 *
 */
class EventUser()
