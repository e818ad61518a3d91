package ru.telribex.driver.data.entity

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

/**
 * API entity and database table
 *
 * @param authResult - Integer auth response
 * @param workerSecretKey - String secret key of worker
 * @param companyName - String name of company
 * @param companyLogo - Url for logotype string or str null
 * @param domen - String domen of worker
 * @param driverSign - String driver worker login
 * @param workerFio - String real worker name
 * @param password - String secred password
 * @param comment - comment of authorization
 * @param currentDriver - local LinkedEntity
 */
@Table(name = "ServiceInfo")
class ServiceInfo : Model() {

    @Expose
    @SerializedName("auth_result")
    var authResult = 0

    @Column(name = "workerSecretKey")
    @Expose
    @SerializedName("worker_secret_key")
    var workerSecretKey: String? = null

    @Column(name = "companyName")
    @Expose
    @SerializedName("company_name")
    var companyName: String? = null

    @Column(name = "companyLogo")
    @Expose
    @SerializedName("company_logo")
    var companyLogo: String? = null

    @Column(name = "domen")
    @Expose
    @SerializedName("domen")
    var domen: String? = null

    /**
     * The JSON key worker_login and the column driverSign differ; both must stay as they are to
     * read existing data.
     */
    @Column(name = "driverSign")
    @Expose
    @SerializedName("worker_login")
    var driverSign: String? = null

    @Column(name = "worker_fio")
    @Expose
    @SerializedName("worker_fio")
    var workerFio: String? = null

    @Column(name = "password")
    @Expose
    @SerializedName("password")
    var password: String? = null

    @Column(name = "comment")
    @Expose
    @SerializedName("comment")
    var comment: String? = null

    @Column(name = "CurrentDriver", onDelete = Column.ForeignKeyAction.CASCADE)
    var currentDriver: CurrentDriver? = null

    override fun toString(): String {
        // Each '\'' is turned into a String before it is concatenated, so the quote is appended as
        // text.
        return "ServiceInfo{" +
                "authResult=" + authResult +
                ", workerSecretKey='" + (if (workerSecretKey == null) null else "***") + '\''.toString() +
                ", companyName='" + companyName + '\''.toString() +
                ", companyLogo='" + companyLogo + '\''.toString() +
                ", domen='" + domen + '\''.toString() +
                ", driverSign='" + driverSign + '\''.toString() +
                ", workerFio='" + workerFio + '\''.toString() +
                ", password='" + (if (password == null) null else "***") + '\''.toString() +
                ", comment='" + comment + '\''.toString() +
                ", currentDriver=" + currentDriver +
                '}'.toString()
    }
}
