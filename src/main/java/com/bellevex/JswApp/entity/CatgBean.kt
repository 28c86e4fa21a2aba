package com.bellevex.JswApp.entity

class CatgBean(
    val name: String = "",
    val id: String = ""
) {
    companion object {
        /**
         * Appends the categories of a catgStringMap extra (ExercisesFragment.getCatgs: name and
         * catg fields, each followed by "~~", e.g. "A~~1~~B~~2~~") to list, in order.
         */
        @JvmStatic
        fun catgStringToList(list: MutableList<CatgBean>, catg: String?) {
            val fields = (catg ?: "").split("~~")
            for (i in 0 until fields.size - 1 step 2) {
                list.add(CatgBean(fields[i], fields[i + 1]))
            }
        }
    }
}
