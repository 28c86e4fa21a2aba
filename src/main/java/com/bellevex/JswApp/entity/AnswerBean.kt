package com.bellevex.JswApp.entity

class AnswerBean
