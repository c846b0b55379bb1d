// Stand-in for the youth Banner library (not served by any registry): page transition choice.
package com.youth.banner

enum class Transformer { Default }
