/*
 * Holds the start parameters for the SDK and converts them to and from a positional list of ten
 * values; toList and fromList must keep the same index order, since fromList reads each slot by
 * index and casts it.
 */
package unnamed

/**
 * 启动SDK时的参数信息
 */
data class MdidSdkInitStartParam(
	val customerBizId: String,
	val statisticEventType: Long,
	val isWithUA: Boolean,
	val statisticCreateTime: Long,
	val op: String,
	val ip: String,
	val androidid: String,
	val imei: String,
	val imei2: String,
	val oldDeviceId: String
) {
	fun toList(): List<Any> {
		return listOf(
			customerBizId,
			statisticEventType,
			isWithUA,
			statisticCreateTime,
			op,
			ip,
			androidid,
			imei,
			imei2,
			oldDeviceId,
		)
	}
	
	companion object {
		/**
		 * A slot of the wrong type throws ClassCastException, and a list with fewer than ten items
		 * throws IndexOutOfBoundsException.
		 */
		fun fromList(list: List<Any?>): MdidSdkInitStartParam {
			return MdidSdkInitStartParam(
				customerBizId = list[0] as String,
				// 数值可能以 Int 形式传入
				statisticEventType = list[1].let { if (it is Int) it.toLong() else it as Long },
				isWithUA = list[2] as Boolean,
				statisticCreateTime = list[3].let { if (it is Int) it.toLong() else it as Long },
				op = list[4] as String,
				ip = list[5] as String,
				androidid = list[6] as String,
				imei = list[7] as String,
				imei2 = list[8] as String,
				oldDeviceId = list[9] as String,
			)
		}
	}
}
