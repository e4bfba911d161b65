/*
 * Uploads each Rettungspunkt with its images to a server and then marks it as uploaded in local
 * storage. uploadRettungspunkte wraps the work in a NetworkSession: each image goes up through
 * uploadFile, and only a Rettungspunkt whose images all came back with data is sent through
 * uploadRettungspunkt with the returned medium ids and URLs. On success the server id and status
 * are saved through the DAO repository, and uploadGeoObject posts its position. Each helper makes
 * one synchronous execute() call. Helpers turn HTTP failures, empty bodies and exceptions into
 * Response.errorByNetwork with a string resource instead of throwing.
 */
package at.torvaria.rettungspunktetirol.repository

import android.content.Context
import android.net.Uri

import at.torvaria.baselibrary.dao.model.map.Position
import at.torvaria.library.core.logger.GSLogger
import at.torvaria.library.storehouse.Storehouse
import at.torvaria.library.storehouse.StorhouseAdapter
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.error.StorehouseError
import at.torvaria.library.storehouse.logger.AutoLogInfo
import at.torvaria.library.storehouse.model.LoadingStatus
import at.torvaria.library.storehouse.model.NetworkResponse
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.NetworkSession
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.strategy.NetworkStrategy
import at.torvaria.library.storehouse.task.Task
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.ContwiseConfigurationDao
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.MediumUploadResponse
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.RettungspunktUploadDto
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.RettungspunktUploadResponse
import at.torvaria.rettungspunktetirol.dao.model.user.User
import at.torvaria.rettungspunktetirol.dao.util.ProgressRequestBody
import at.torvaria.rettungspunktetirol.repository.api.RettungspunktUploadApiService

import java.text.SimpleDateFormat

import mu.KLogging

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Default mediumSize sent with every image upload by uploadFile.
 */
val MEDIUM_MEDIUM_SIZE = "900x900"

/**
 * Default state value sent for each uploaded medium.
 */
val MEDIUM_STATE_ACTIVE = 1

/**
 * Default thumbnailSize sent with every image upload.
 */
val MEDIUM_THUMBNAIL_SIZE = "250x250"

/**
 * apiKey and editApiKey are sent with every request this class makes, so both must hold valid keys
 * before any upload starts.
 */
class RettungspunktUploadRepository(
    val apiService: RettungspunktUploadApiService,
    val configurationDao: ContwiseConfigurationDao,
    val rettungspunktDaoRepository: at.torvaria.rettungspunktetirol.dao.RettungspunktRepository,
    val context: Context,
    val apiKey: String,
    val editApiKey: String
) {

    /**
     * One Task instance is shared by every session that uploadRettungspunkte builds, so every call
     * of that method uses the same Task for its results.
     */
    val rettungspunktUploadResponses = Task<List<RettungspunktUploadResponse>>()

    /**
     * Returns the built strategy; the upload work itself sits in the loadFromNetwork handler
     * passed to assembling, and progress goes to the listener as it runs.
     */
    fun uploadRettungspunkte(
        rettungspunkte: List<Rettungspunkt>,
        listener: RettungspunktUploadListener
    ): NetworkStrategy<List<RettungspunktUploadResponse>> {
        val storehouse = Storehouse.getInstance()
        return NetworkSession(
            SessionIdentifier(),
            storehouse.context,
            rettungspunktUploadResponses,
            AutoLogInfo(),
            storehouse.shOverseer,
            storehouse.pref
        ).assembling(object :
            StrategyHandler.Network {
            // The result is SUCCESS only when every Rettungspunkt got a server response; a partial
            // result yields the uploadOneOrMoreRettungspunkteFailed error. An exception not
            // handled inside the helpers, such as one from loadUser or saveOrUpdate, ends the
            // whole run in the catch below.
            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): NetworkResponse<List<RettungspunktUploadResponse>> {
                return try {
                    val currentUser = configurationDao.loadUser()
                    val responses = mutableListOf<RettungspunktUploadResponse>()

                    // Total image count over all Rettungspunkte, the denominator for progress; for
                    // example 2 points with 3 and 2 images give 5.
                    val rettungspunkteSize = rettungspunkte.sumOf { it.images.size }
                    // running number of the image over all Rettungspunkte, used for the progress
                    var imageNo = 0

                    // Points are processed one after another, and a failed point does not stop the
                    // ones after it.
                    rettungspunkte.forEachIndexed { rettungspunktIndex, rettungspunkt ->

                        val mediumResponses = mutableListOf<MediumUploadResponse>()

                        rettungspunkt.images.forEachIndexed { imageIndex, imageUri ->
                            val imageAdditionalInfo = mutableMapOf<String, String>()
                            imageAdditionalInfo["data"] =
                                "User: ${currentUser.currentFullName}, Rettungspunkt: ${rettungspunkt.name}, Index: $imageIndex"

                            // For qrCode "A1" and imageIndex 0 this gives "Rettungspunkt: A1_1",
                            // and uploadFile appends ".jpg".
                            val imageName = "Rettungspunkt: ${rettungspunkt.qrCode}_${imageIndex + 1}"
                            // The lambda captures the var imageNo and reads it when called, and
                            // uploadFile blocks until the request ends, so byte progress always
                            // refers to the image being sent now; id -1 is passed for each image.
                            val mediumUploadResponse = uploadFile(
                                { pByte -> listener.progress(rettungspunkte.size, rettungspunktIndex, rettungspunkteSize, imageNo, pByte) },
                                apiKey = apiKey,
                                editApiKey = editApiKey,
                                id = -1,
                                file = imageUri,
                                name = imageName,
                                location = rettungspunkt.position,
                                author = currentUser.currentFullName
                            )

                            // Reports the finished image as imageNo + 1 with 0 bytes, so the
                            // listener sees the counter move before the next image starts.
                            if (mediumUploadResponse.hasData()) {
                                listener.progress(rettungspunkte.size, rettungspunktIndex, rettungspunkteSize, imageNo + 1, 0)
                                mediumResponses += mediumUploadResponse.data!!

                            } else {
                                imageAdditionalInfo["data"] =
                                    "User: ${currentUser.currentFullName}, Rettungspunkt: ${rettungspunkt.name}, Index: $imageIndex, Bild: $imageName"
                                GSLogger.singleton().event("Bild hat keine Id vom Server erhalten.")
                            }

                            // Incremented for failed images too, so the counter keeps matching the
                            // image's position over all Rettungspunkte.
                            imageNo++
                        }

                        // A point is sent only if every image succeeded; with 2 of 3 images
                        // uploaded it is skipped and logged. A point with no images passes, since
                        // 0 equals 0.
                        if (mediumResponses.size == rettungspunkt.images.size) {
                            // Ids keep image order, because mediumResponses was filled in the
                            // order of rettungspunkt.images.
                            val mediumIds = mediumResponses.map { it.id }
                            val rettungspunktResponse = uploadRettungspunkt(
                                rettungspunktUploadDto = rettungspunkt.getUploadDto(mediumIds),
                                currentUser = currentUser,
                                mediumUploadResponses = mediumResponses
                            ).data

                            if (rettungspunktResponse != null) {
                                responses += rettungspunktResponse

                                // serverId and status are set before saveOrUpdate, so the stored
                                // record reflects the upload.
                                rettungspunkt.serverId = rettungspunktResponse.id
                                rettungspunkt.workflowStatus = Rettungspunkt.WORKFLOW_STATUS_UPLOADED
                                rettungspunktDaoRepository.saveOrUpdate(rettungspunkt)

                                // The geo object result is not checked, so the point still counts
                                // as uploaded whatever this call returns.
                                uploadGeoObject(rettungspunkt.position, rettungspunktResponse.id)

                            } else {
                                val rettungspunktAdditionalInfo = mutableMapOf<String, String>()
                                rettungspunktAdditionalInfo["data"] =
                                    "User: ${currentUser.currentFullName}, Rettungspunkt: ${rettungspunkt.name}"
                                GSLogger.singleton().event("Rettungspunkt hat keine Id vom Server erhalten.")
                            }
                        } else {
                            val rettungspunktAdditionalInfo = mutableMapOf<String, String>()
                            rettungspunktAdditionalInfo["data"] =
                                "User: ${currentUser.currentFullName}, Rettungspunkt: ${rettungspunkt.name}, Bilder: ${mediumResponses.size} von ${rettungspunkt.images.size} hochgeladen"
                            GSLogger.singleton().event("Rettungspunkt konnte nicht hochgeladen werden, da nicht alle Bilder erfolgreich hochgeladen wurden.")
                        }
                    }

                    // Counts are compared rather than ids: any skipped or failed point makes
                    // responses shorter than the input.
                    if (responses.size == rettungspunkte.size) {
                        return NetworkResponse(responses, LoadingStatus.SUCCESS)
                    } else {
                        val additionalInfo = mutableMapOf<String, String>()
                        additionalInfo["data"] =
                            "User: ${currentUser.currentFullName}, Rettungspunkt: ${responses.size} von ${rettungspunkte.size} hochgeladen"
                        GSLogger.singleton()
                            .event("Es konnten nicht alle Rettungspunkte erfolgreich hochgeladen werden.")
                        return Response.errorByNetwork(
                            R.string.uploadOneOrMoreRettungspunkteFailed,
                            null
                        )
                    }
                } catch (ex: Exception) {
                    // Any exception that escapes is reported with
                    // StorehouseError.LoadFromDaoFailed wrapping it.
                    Response.errorByNetwork(R.string.pleaseAuthenticateForUsingApp, StorehouseError.LoadFromDaoFailed(ex))
                }
            }
        }).build()
    }


    /**
     * Sends one Rettungspunkt as a form with extra keys built from its media. With two media the
     * map holds metadata.picture1 and metadata.picture2, each as baseUrl plus src, and
     * linkedMediumIds[0] and linkedMediumIds[1] with their ids.
     */
    fun uploadRettungspunkt(
        rettungspunktUploadDto: RettungspunktUploadDto,
        currentUser: User,
        mediumUploadResponses: List<MediumUploadResponse>
    ): NetworkResponse<RettungspunktUploadResponse> {
        return try {
            val metaData = mutableMapOf<String, String>()
            mediumUploadResponses.forEachIndexed { index, mediumUploadResponse ->
                metaData.put("metadata.picture${index + 1}", mediumUploadResponse.baseUrl + mediumUploadResponse.src)
            }

            mediumUploadResponses.forEachIndexed { index, mediumUploadResponse ->
                metaData.put("linkedMediumIds[$index]", mediumUploadResponse.id.toString())
            }

            // SimpleDateFormat uses the device's default time zone, so creationDate is rendered as
            // that zone's calendar day.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")

            // Null fields of the DTO are sent as empty strings, and the unnamed literals are
            // passed positionally in the order the service declares.
            val response = apiService.uploadRettungspunkt(
                apiKey = apiKey,
                editApiKey = editApiKey,
                1,
                "rettungspunkt",
                "rettungspunkt",
                locale = DEFAULT_LANG,
                -1,
                rettungspunktUploadDto.coordinates ?: "",
                dateFormat.format(rettungspunktUploadDto.creationDate),
                rettungspunktUploadDto.name ?: "",
                currentUser.userId.toString(),
                author = currentUser.currentFullName,
                rettungspunktUploadDto.qrCode ?: "",
                rettungspunktUploadDto.additionalInfo ?: "",
                metaData
            ).execute()
            // Success needs both an HTTP success and a non-null body; the first list element is
            // taken, and an empty list makes first() throw, which the catch turns into the same
            // error.
            if (response.isSuccessful) {
                response.body()?.let { NetworkResponse(it.first(), LoadingStatus.SUCCESS) } ?: Response.errorByNetwork(R.string.uploadRettungspunktErrorInfo)
            } else {
                Response.errorByNetwork(R.string.uploadRettungspunktErrorInfo)
            }
        } catch (ex: Exception) {
            logger.error("Error when uploading image!", ex)
            GSLogger.singleton().error(ex)
            Response.errorByNetwork(R.string.uploadRettungspunktErrorInfo)
        }
    }

    /**
     * Sends the toString of any value as a multipart text part; for example 0.0 becomes "0.0" and
     * -1 becomes "-1".
     */
    private fun createMultipartParam(value: Any): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaType(), value.toString())
    }

    /**
     * Reads the whole image into memory, wraps it in ProgressRequestBody so the listener receives
     * byte progress, and sends it with the metadata as text parts. A missing location is sent as
     * 0.0 for both lat and lng. If openInputStream returns null, the !! throws and the catch
     * returns the image error.
     */
    fun uploadFile(
        listener: (Int) -> Unit,
        apiKey: String,
        editApiKey: String,
        id: Int,
        file: Uri,
        name: String,
        location: Position?,
        state: Int = MEDIUM_STATE_ACTIVE,
        thumbnailSize: String = MEDIUM_THUMBNAIL_SIZE,
        mediumSize: String = MEDIUM_MEDIUM_SIZE,
        locale: String = DEFAULT_LANG,
        author: String
    ): NetworkResponse<MediumUploadResponse> {
        return try {
            val imageName = "${name}.jpg"
            val inputStream = context.contentResolver.openInputStream(file)!!
            val bytes = inputStream.use { it.readBytes() }

            val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaType(), bytes)
            val progressRequestFile = ProgressRequestBody(bytes, listener)
            // The image travels in the form field "file" with filename name plus ".jpg".
            val body = MultipartBody.Part.createFormData("file", imageName, progressRequestFile)

            val response = apiService.uploadMedium(
                body,
                createMultipartParam(imageName),
                createMultipartParam(apiKey),
                createMultipartParam(editApiKey),
                createMultipartParam(id),
                createMultipartParam(name),
                createMultipartParam(location?.lat ?: 0.0),
                createMultipartParam(location?.lng ?: 0.0),
                createMultipartParam(state),
                createMultipartParam(thumbnailSize),
                createMultipartParam(mediumSize),
                createMultipartParam(locale),
                createMultipartParam(author)
            ).execute()
            // As in uploadRettungspunkt: an HTTP success with a non-empty body list gives its
            // first element, and anything else gives uploadImageErrorInfo.
            if (response.isSuccessful) {
                response.body()?.let { NetworkResponse(it.first(), LoadingStatus.SUCCESS) } ?: Response.errorByNetwork(R.string.uploadImageErrorInfo)
            } else {
                Response.errorByNetwork(R.string.uploadImageErrorInfo)
            }
        } catch (ex: Exception) {
            logger.error("Error when uploading image!", ex)
            GSLogger.singleton().error(ex)
            Response.errorByNetwork(R.string.uploadImageErrorInfo)
        }
    }

    /**
     * Posts the position of an uploaded Rettungspunkt as a point linked to resourceId. The string
     * puts lng in x and lat in y, so lat 47.2 and lng 11.4 give "[{x: 11.4, y: 47.2}]". A null
     * position makes the !! throw, and the catch returns uploadGeoObjectErrorInfo.
     */
    fun uploadGeoObject(
        position: Position?,
        resourceId: Int
    ): NetworkResponse<RettungspunktUploadResponse> {
        return try {
            val coordinates = "[{x: ${position!!.lng}, y: ${position.lat}}]"
            val response = apiService.uploadGeoObject(
                apiKey = apiKey,
                editApiKey = editApiKey,
                resourceId,
                coordinates,
                locale = DEFAULT_LANG,
                -1,
                "point",
                86172753,
                "service",
                "standard"
            ).execute()
            if (response.isSuccessful) {
                response.body()?.let { NetworkResponse(it.first(), LoadingStatus.SUCCESS) } ?: Response.errorByNetwork(R.string.uploadGeoObjectErrorInfo)
            } else {
                Response.errorByNetwork(R.string.uploadGeoObjectErrorInfo)
            }
        } catch (ex: Exception) {
            logger.error("Error when uploading protocols!", ex)
            GSLogger.singleton().error(ex)
            Response.errorByNetwork(R.string.uploadGeoObjectErrorInfo)
        }
    }

    /**
     * The KLogging companion supplies the logger used in each catch block of this class.
     */
    companion object : KLogging()
}
