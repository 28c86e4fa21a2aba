package com.bellevex.JswApp.event

/** My question list reloads. */
class AskRefreshQuestionListEvent
