// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath): ScreenComposable2's
// kind 10 casts its captured value to the date question's model, ComposableContent kinds 6-10 to the
// other questions' models, ActionBinding kind 17 to an emoji rating option. They hold nothing.
package io.intercom.android.sdk.survey.model

class SurveyData {
    class Step {
        class Question {
            class DatePickerQuestionModel
            class MultipleChoiceQuestionModel
            class SingleChoiceQuestionModel
            class DropDownQuestionModel
            class UploadFileQuestionModel
            class NumericRatingQuestionModel {
                class RatingOption {
                    class EmojiRatingOption
                }
            }
        }
    }
}
