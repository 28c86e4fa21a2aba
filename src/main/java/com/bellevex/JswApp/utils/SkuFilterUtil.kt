package com.bellevex.JswApp.utils

import com.bellevex.JswApp.entity.RespProductBean
import com.bellevex.JswApp.entity.RespProductUseBean
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * The sellable skus of a product, for the spec window. A product has spec keys (productBean:
 * keyId, keyName, valList of valId/valName/isSelect); each sellable sku (RespProductUseBean.DataBean:
 * skuId, keyValJson) is one value per key. keyValJson is a JSON object {"keyId":"valId",...}
 * (an array of {"keyId":..,"valId":..} is read too).
 *
 * isAble tells whether a value can be chosen with the values selected on the other keys;
 * getSkuId gives the sku of a complete selection.
 */
class SkuFilterUtil private constructor(private val skus: List<Sku>) {

    private class Sku(val id: String, val values: Map<String, String>)

    /** True when value valIndex of key keyIndex, with the other keys' selections, is on sale. */
    fun isAble(productBean: List<RespProductBean.DataBean>, keyIndex: Int, valIndex: Int): Boolean {
        val key = productBean.getOrNull(keyIndex) ?: return false
        val value = key.valList?.getOrNull(valIndex) ?: return false
        val wanted = selection(productBean, exceptKey = keyIndex)
        wanted[key.keyId ?: return false] = value.valId ?: return false
        return skus.any { sku -> wanted.all { (k, v) -> sku.values[k] == v } }
    }

    /** The sku id of the selection when every key has a value selected, else null. */
    fun getSkuId(productBean: List<RespProductBean.DataBean>): String? {
        val chosen = selection(productBean, exceptKey = -1)
        if (chosen.size != productBean.size) return null
        return skus.firstOrNull { sku -> chosen.all { (k, v) -> sku.values[k] == v } }?.id
    }

    private fun selection(productBean: List<RespProductBean.DataBean>, exceptKey: Int): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        productBean.forEachIndexed { i, key ->
            if (i == exceptKey) return@forEachIndexed
            val keyId = key.keyId ?: return@forEachIndexed
            val selected = key.valList?.firstOrNull { it.isSelect }?.valId ?: return@forEachIndexed
            map[keyId] = selected
        }
        return map
    }

    companion object {

        /** Builds the set from the sellable skus, keeping only the product's keys. */
        @JvmStatic
        fun parseData(list: List<RespProductUseBean.DataBean>?, productBean: List<RespProductBean.DataBean>): SkuFilterUtil {
            val keys = productBean.mapNotNull { it.keyId }.toSet()
            val skus = list.orEmpty().mapNotNull { bean ->
                val id = bean.skuId ?: return@mapNotNull null
                Sku(id, readKeyValues(bean.keyValJson).filterKeys { it in keys })
            }
            return SkuFilterUtil(skus)
        }

        /** Marks the values named in keyValJson (the current sku) as selected, and no others. */
        @JvmStatic
        fun initData(productBean: List<RespProductBean.DataBean>, keyValJson: String?) {
            val current = readKeyValues(keyValJson)
            for (key in productBean) {
                val selected = current[key.keyId]
                key.valList?.forEach { it.isSelect = selected != null && it.valId == selected }
            }
        }

        internal fun readKeyValues(json: String?): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            if (json.isNullOrBlank()) return map
            val root: JsonElement = try {
                JsonParser.parseString(json)
            } catch (e: Exception) {
                return map
            }
            if (root.isJsonObject) {
                for ((k, v) in root.asJsonObject.entrySet()) {
                    if (v.isJsonPrimitive) map[k] = v.asString
                }
            } else if (root.isJsonArray) {
                for (item in root.asJsonArray) {
                    if (!item.isJsonObject) continue
                    val o = item.asJsonObject
                    val k = o.get("keyId")
                    val v = o.get("valId")
                    if (k != null && v != null && k.isJsonPrimitive && v.isJsonPrimitive) map[k.asString] = v.asString
                }
            }
            return map
        }
    }
}
