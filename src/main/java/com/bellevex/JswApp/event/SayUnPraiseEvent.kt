package com.bellevex.JswApp.event

/** An article praise was taken back; num is the new count. */
class SayUnPraiseEvent(val id: String, val num: String)
