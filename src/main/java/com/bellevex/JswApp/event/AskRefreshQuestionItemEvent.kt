package com.bellevex.JswApp.event

import com.bellevex.JswApp.entity.MineAskMsgBean

/** One of my questions changed; rows with its id are replaced. */
class AskRefreshQuestionItemEvent(val dataBean: MineAskMsgBean.Data.Record)
