package com.bellevex.JswApp.event

/** A payment voucher was uploaded. */
class UploadPayEvent
