package com.bellevex.JswApp.event

/** A scored question of the mock exam. */
class MockScoreEvent(val position: Int)
