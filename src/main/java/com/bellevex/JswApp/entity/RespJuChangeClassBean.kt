package com.bellevex.JswApp.entity

class RespJuChangeClassBean
