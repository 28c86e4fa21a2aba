package com.bellevex.JswApp.entity

class JsBridgeBean
