package ru.telribex.driver.utils

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.math.BigDecimal
import java.math.MathContext
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.order.TimeString
import ru.telribex.driver.utils.business_utils.BusinessUtils

object Round {
    /**
     * Форматирует число: с двумя знаками после точки, если шаг round дробный, иначе без дробной части
     */
    fun roundFormat(number: Double, round: Double): String {
        val decF = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        // A step with a fractional part keeps two decimals: a step of 0.5 turns 12.3 into "12.30",
        // while a step of 1.0 turns 12.6 into "13".
        val patrn = if (round % 1 != 0.0) "##0.00" else "###"
        decF.applyPattern(patrn)
        return decF.format(number).replace(",", ".")
    }

    /**
     * CEIL округляет вверх, FLOOR - округляет вниз, иное - округляет
     * по правилам математики
     * round - шаг округления
     */
    @JvmStatic
    fun roundFormatFinal(number: Double, round: Double, roundType: String): String {
        // A zero step would divide by zero, so the raw number is returned instead.
        if (round == 0.0) {
            return number.toString()
        }
        val bd: BigDecimal
        val decF: DecimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        return try {
            // Steps of 1 or more, e.g. number 137 with step 10: FLOOR gives 130, CEIL gives 140,
            // and the default gives 140 (13.7 rounds to 14).
            if (round >= 1) {
                decF.applyPattern("###.##")
                val roundCost = when (roundType) {
                    "FLOOR" -> floor(number / round) * round
                    "CEIL" -> ceil(number / round) * round
                    else -> (number / round).roundToInt() * round
                }
                decF.format(roundCost.roundToInt().toDouble()).replace(",", ".")
            } else {
                decF.applyPattern("##0.00")
                // Decimal values of the number and step are divided with 16 significant digits.
                bd = BigDecimal.valueOf(number).divide(BigDecimal.valueOf(round), MathContext.DECIMAL64)
                // Example with number 12.34 and step 0.5: 24.68 steps become 25 under CEIL, giving
                // "12.50", and 24 under FLOOR, giving "12.00".
                val roundCost = when (roundType) {
                    "FLOOR" -> floor(bd.toDouble())
                    "CEIL" -> ceil(bd.toDouble())
                    else -> (number / round).roundToInt().toDouble()
                }
                val value = decF.format(roundCost * round).replace(",", ".")
                // Pattern "##0.00" renders zero as "0.00", so it is mapped to "0".
                if (value == "0.00") "0" else value
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().let { crashlytics ->
                crashlytics.log("Cannot round $number, $round, type: $roundType")
                crashlytics.recordException(e)
            }
            number.toString()
        }
    }


    /**
     * Преобразует значение в миллисекундах в подобие таймера
     * @return часы, минуты и секунды, дополненные нулем до двух знаков
     */
    fun parseTimeFromMillis(time: Long): TimeString {
        // Hours are not capped at 24: 3723000 ms gives "01", "02", "03", and 90000000 ms gives 25
        // hours.
        val hours = time / 3600000
        val hour = hours.toString().let {
            if (it.replace("-", "").length <= 1) (if (hours < 0) "-0${-hours}" else "0$hours") else it
        }
        val rest = time % 3600000
        val minutes = rest / 60000
        val minute = minutes.toString().let {
            if (it.replace("-", "").length <= 1) (if (minutes < 0) "-0${-minutes}" else "0$minutes") else it
        }
        val seconds = rest % 60000 / 1000
        val second = seconds.toString().let {
            if (it.replace("-", "").length <= 1) (if (seconds < 0) "-0${-seconds}" else "0$seconds") else it
        }
        return TimeString(hour, minute, second)
    }

    /**
     * Округляет до двух значений после точки
     */
    @JvmStatic
    fun roundCost(cost: Double?): String {
        // The separator is forced to '.'; the other symbols follow the default locale.
        // DecimalFormat rejects a null cost with IllegalArgumentException.
        val df = DecimalFormat("#0.00")
        val otherSymbols = DecimalFormatSymbols.getInstance().apply { decimalSeparator = '.' }
        df.decimalFormatSymbols = otherSymbols
        return df.format(cost)
    }

    /**
     * Возвращает округленное значение стоимости, убирая дробную часть, если она отсутствует или равна 0
     */
    fun getCostInteger(cost: Double?): String {
        cost?.let {
            val sCost = roundCost(cost).run {
                // 150.0 gives "150". 150.5 stays "150.50". 150.001 also keeps "150.00", because
                // its text fraction is non-zero.
                if (decimalPart(cost) <= 0L) substring(0, indexOf(".")) else this
            }
            return sCost
        }
        // Null gives "0.00", not "0".
        return "0.00"
    }

    /**
     * Возвращает десятичную часть
     * целая часть отсеивается, вместе со всеми нулями слева
     */
    private fun decimalPart(input: Double): Long {
        return try {
            // Reads the digits after '.' in toString(), so 1.05 gives 5. Text like "1.0E10" fails
            // to parse, and the integer value is returned instead.
            input.toString().substring(input.toString().indexOf('.') + 1).toLong()
        } catch (e: NumberFormatException) {
            input.toLong()
        }
    }

    /**
     * Возвращает отформатированную сумму с учетом валюты и дробной части (если есть) - c пробелом
     */
    fun costWithCurrency(
        context: Context,
        balance: Balance,
        fractionalType: FractionalType = FractionalType.SOFT,
        round: Boolean = false,
        roundLength: Int = 1
    ): String =
        "${round(balance.value, fractionalType, round, roundLength)} ${BusinessUtils.currency(context, balance.currency)}"

    /**
     * Возвращает отформатированную сумму с учетом валюты и дробной части (если есть)
     * с пробелом
     * @param fractional форсированное отображение дробной части
     * @param round округление до 10 в степени @param roundLength
     */
    fun costWithCurrency(
        context: Context,
        price: Double,
        currency: String,
        fractional: Boolean,
        round: Boolean = false,
        roundLength: Int = 1
    ): String =
        "${
            round(
                price,
                if (fractional) FractionalType.FORCE else FractionalType.NONE,
                round,
                roundLength
            )
        } ${BusinessUtils.currency(context, currency)}"

    /**
     * Функция округления цены с учетом дробной части
     * @param fractionalType тип отображения дробной части - для большинства сумм достаточно, чтобы они
     * отображались как дробные, только если поле с дробной частью >0
     * @param round округление до 10 в степени @param roundLength
     */
    fun round(
        price: Double,
        fractionalType: FractionalType = FractionalType.NONE,
        round: Boolean = false,
        roundLength: Int = 1
    ): String {
        val decF: DecimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        // 10 to the power roundLength in Int: 0 gives 1 and 2 gives 100. Values above 9 overflow.
        val decCount = (0 until roundLength).fold(1) { acc, _ -> acc * 10 }
        val fractionalVisibility =
            fractionalType == FractionalType.FORCE
                    || fractionalType == FractionalType.SOFT && decimalPart(price) > 0
        // Example with roundLength 2: 1234 becomes 12.34, then 12, then 1200.
        val cost = if (round) {
            ((price / decCount).roundToInt() * decCount).toDouble()
        } else price
        // DecimalFormat defaults to HALF_EVEN here, so 2.5 formats as "2" under "##".
        decF.applyPattern(if (fractionalVisibility) "#0.00" else  "##")
        return decF.format(cost)
    }

    enum class FractionalType {
        NONE,
        SOFT,
        FORCE
    }

    /**
     * Округлить до минут
     * @param decimal 1 - не более 1 знака после запятой, как в 1.5
     * 2 - не более 2 знаков, как в 1.05
     * иное - не более 3 знаков
     * @return число минут с плавающей запятой
     */
    fun millisToMinute(millis: Long?, decimal: Int): String {
        val decSm = when (decimal) {
            2 -> 100
            1 -> 10
            else -> 1000
        }
        // Null millis count as zero. Example with decimal 1: 95000 ms is 1.583 minutes, which
        // becomes 15.83, then 16, then "1.6".
        val mSec = millis ?: 0
        val totalMinute = ((mSec / 60000.0 * decSm).roundToInt()) / decSm.toDouble()
        return totalMinute.toString()
    }
    /**
     * Округляет дистанцию до 3 знаков после запятой
     */
    @JvmStatic
    fun roundFormatDis(dis: Double): Double {
        val decF: DecimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        decF.applyPattern("###.###")
        // Round-trips through text to keep at most three decimals, e.g. 1.23456 becomes 1.235.
        return decF.format(dis).replace(",", ".").toDouble()
    }

    /**
     * Округляет число до 2 знаков после запятой
     */
    @JvmStatic
    fun roundFormat10(number: Double): String {
        val decF: DecimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        val patrn = "##0.00"
        decF.applyPattern(patrn)
        // Zero and negative numbers both return "0".
        return if (number > 0.0) decF.format(number).replace(",", ".") else "0"
    }

    /**
     * Округляет стоимость до 2 знаков после запятой
     */
    fun roundFormatCost(cost: Double): Double {
        val decF: DecimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        decF.applyPattern("##0.##")
        return decF.format(cost).replace(",", ".").toDouble()

    }

    /**
     * Округляет стоимость до целого
     */
    @JvmStatic
    fun roundFormatInt(cost: Double): String {
        val decF: DecimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        decF.applyPattern("##")
        return decF.format(cost)
    }

    /**
     * Округляет с учетом валюты
     */
    @JvmStatic
    fun roundLocale(number: Double, currency: String): String {
        val decF: DecimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        return when (currency) {
            "RUB" -> {
                decF.applyPattern("###")
                decF.format(number)
            }
            "BYR" -> {
                decF.applyPattern("###")
                // Rounds to the nearest thousand: 12345 becomes 12000.
                decF.format(Math.round((Math.round(number / 1000) * 1000).toFloat()).toDouble())
            }
            else -> {
                // Currencies other than RUB and BYR keep up to two decimals.
                decF.applyPattern("###.##")
                decF.format(number).replace(",", ".")
            }
        }
    }
}
