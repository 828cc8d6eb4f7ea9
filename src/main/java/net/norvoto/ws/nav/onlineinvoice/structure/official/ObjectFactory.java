/*
 * Registers the bound classes of this package with JAXB and gives each one a public no-argument
 * factory method. Every method only calls the matching constructor and returns the new object. No
 * state is kept between calls, so instances are never shared or reused. A caller builds a message
 * by creating each part here, filling it, and linking the parts together itself; the factory never
 * connects one object to another. When a JAXBContext is created for this package, JAXB loads this
 * class and learns the bound types from the return types of these methods.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB builds the registry reflectively, so this constructor must stay public and take no
     * arguments. There are no fields to set up, so any instance behaves the same as any other.
     */
    public ObjectFactory() {
    }

    /**
     * Every call constructs a new object; nothing is cached. Two calls therefore return two
     * distinct instances, never equal by reference, and the caller owns each one outright.
     */
    public QueryServiceMetricsListResponse createQueryServiceMetricsListResponse() {
        return new QueryServiceMetricsListResponse();
    }

    /**
     * The element-named class and its Type-suffixed counterpart each get their own method. Neither
     * method delegates to the other, so asking for one never yields the other.
     */
    public QueryServiceMetricsListResponseType createQueryServiceMetricsListResponseType() {
        return new QueryServiceMetricsListResponseType();
    }

    public MetricDefinitionType createMetricDefinitionType() {
        return new MetricDefinitionType();
    }

    /**
     * These are instance methods, not static ones, so a caller needs an ObjectFactory first. Since
     * the factory has no fields, one shared instance can serve many callers, and calls exchange no
     * data through it.
     */
    public QueryServiceMetricsResponse createQueryServiceMetricsResponse() {
        return new QueryServiceMetricsResponse();
    }

    public QueryServiceMetricsResponseType createQueryServiceMetricsResponseType() {
        return new QueryServiceMetricsResponseType();
    }

    /**
     * No field of the returned object is filled in here. The caller must set any element the
     * schema marks as required before marshalling; the factory does no checking of its own.
     */
    public BasicResultType createBasicResultType() {
        return new BasicResultType();
    }

    public MetricType createMetricType() {
        return new MetricType();
    }

    public MetricDescriptionType createMetricDescriptionType() {
        return new MetricDescriptionType();
    }

    public MetricValueType createMetricValueType() {
        return new MetricValueType();
    }

    /**
     * There are no parameters to check, so the only way a call can fail is an exception thrown by
     * the constructor it invokes.
     */
    public GeneralExceptionResponse createGeneralExceptionResponse() {
        return new GeneralExceptionResponse();
    }

    public NotificationsType createNotificationsType() {
        return new NotificationsType();
    }

    public GeneralErrorHeaderResponse createGeneralErrorHeaderResponse() {
        return new GeneralErrorHeaderResponse();
    }

    public GeneralErrorHeaderResponseType createGeneralErrorHeaderResponseType() {
        return new GeneralErrorHeaderResponseType();
    }

    public BasicResponseType createBasicResponseType() {
        return new BasicResponseType();
    }

    /**
     * The order of the methods in this class has no effect on registration or on the XML output.
     * Element order inside each type comes from that type's own propOrder.
     */
    public BasicHeaderType createBasicHeaderType() {
        return new BasicHeaderType();
    }

    public CryptoType createCryptoType() {
        return new CryptoType();
    }

    public UserHeaderType createUserHeaderType() {
        return new UserHeaderType();
    }

    public TechnicalValidationResultType createTechnicalValidationResultType() {
        return new TechnicalValidationResultType();
    }

    public NotificationType createNotificationType() {
        return new NotificationType();
    }

    public BasicRequestType createBasicRequestType() {
        return new BasicRequestType();
    }

    public SimpleAddressType createSimpleAddressType() {
        return new SimpleAddressType();
    }

    public DetailedAddressType createDetailedAddressType() {
        return new DetailedAddressType();
    }

    /**
     * The return type is the exact class constructed, so no cast is needed. Code that wants a more
     * specific type must call that type's own method rather than this one.
     */
    public AddressType createAddressType() {
        return new AddressType();
    }

    public TaxNumberType createTaxNumberType() {
        return new TaxNumberType();
    }

    /**
     * Calling this builds only the top-level object. Nested parts have to be created through their
     * own methods and then attached by the caller.
     */
    public InvoiceData createInvoiceData() {
        return new InvoiceData();
    }

    public InvoiceDataType createInvoiceDataType() {
        return new InvoiceDataType();
    }

    public InvoiceMainType createInvoiceMainType() {
        return new InvoiceMainType();
    }

    public DetailedReasonType createDetailedReasonType() {
        return new DetailedReasonType();
    }

    public SupplierInfoType createSupplierInfoType() {
        return new SupplierInfoType();
    }

    public VesselType createVesselType() {
        return new VesselType();
    }

    public ProjectNumbersType createProjectNumbersType() {
        return new ProjectNumbersType();
    }

    public DeliveryNotesType createDeliveryNotesType() {
        return new DeliveryNotesType();
    }

    public LineModificationReferenceType createLineModificationReferenceType() {
        return new LineModificationReferenceType();
    }

    public SummaryNormalType createSummaryNormalType() {
        return new SummaryNormalType();
    }

    /**
     * In the returned OrderNumbersType the list field is still null. It is created the first time
     * getOrderNumber is called, so a freshly made object marshals with no orderNumber elements
     * until that list is filled.
     */
    public OrderNumbersType createOrderNumbersType() {
        return new OrderNumbersType();
    }

    public BatchInvoiceType createBatchInvoiceType() {
        return new BatchInvoiceType();
    }

    public CustomerDeclarationType createCustomerDeclarationType() {
        return new CustomerDeclarationType();
    }

    public SummarySimplifiedType createSummarySimplifiedType() {
        return new SummarySimplifiedType();
    }

    public FiscalRepresentativeType createFiscalRepresentativeType() {
        return new FiscalRepresentativeType();
    }

    public VatRateNetDataType createVatRateNetDataType() {
        return new VatRateNetDataType();
    }

    public DiscountDataType createDiscountDataType() {
        return new DiscountDataType();
    }

    /**
     * In the returned ProductCodeType all three fields are null, including productCodeCategory,
     * which is annotated as required. Set it before the object is added to a ProductCodesType list
     * that will be marshalled.
     */
    public ProductCodeType createProductCodeType() {
        return new ProductCodeType();
    }

    public AggregateInvoiceLineDataType createAggregateInvoiceLineDataType() {
        return new AggregateInvoiceLineDataType();
    }

    public ItemNumbersType createItemNumbersType() {
        return new ItemNumbersType();
    }

    public ProductFeeSummaryType createProductFeeSummaryType() {
        return new ProductFeeSummaryType();
    }

    public VatRateGrossDataType createVatRateGrossDataType() {
        return new VatRateGrossDataType();
    }

    public ReferencesToOtherLinesType createReferencesToOtherLinesType() {
        return new ReferencesToOtherLinesType();
    }

    public CustomerCompanyCodesType createCustomerCompanyCodesType() {
        return new CustomerCompanyCodesType();
    }

    /**
     * The productCode list of a new ProductCodesType appears only on the first getProductCode
     * call. Objects made by createProductCodeType are added to that live list; two such additions
     * give two product code elements, written in list order.
     */
    public ProductCodesType createProductCodesType() {
        return new ProductCodesType();
    }

    /**
     * Both children of the returned ProductFeeClauseType start null, and neither is annotated as
     * required. A clause with no child set is still a complete Java object.
     */
    public ProductFeeClauseType createProductFeeClauseType() {
        return new ProductFeeClauseType();
    }

    public SupplierCompanyCodesType createSupplierCompanyCodesType() {
        return new SupplierCompanyCodesType();
    }

    public AdvanceDataType createAdvanceDataType() {
        return new AdvanceDataType();
    }

    public SummaryType createSummaryType() {
        return new SummaryType();
    }

    public InvoiceHeadType createInvoiceHeadType() {
        return new InvoiceHeadType();
    }

    public ShippingDatesType createShippingDatesType() {
        return new ShippingDatesType();
    }

    public ConventionalInvoiceInfoType createConventionalInvoiceInfoType() {
        return new ConventionalInvoiceInfoType();
    }

    public LineNetAmountDataType createLineNetAmountDataType() {
        return new LineNetAmountDataType();
    }

    public PaymentEvidenceDocumentDataType createPaymentEvidenceDocumentDataType() {
        return new PaymentEvidenceDocumentDataType();
    }

    public InvoiceDetailType createInvoiceDetailType() {
        return new InvoiceDetailType();
    }

    public LineVatDataType createLineVatDataType() {
        return new LineVatDataType();
    }

    public AircraftType createAircraftType() {
        return new AircraftType();
    }

    public SummaryByVatRateType createSummaryByVatRateType() {
        return new SummaryByVatRateType();
    }

    public LineAmountsNormalType createLineAmountsNormalType() {
        return new LineAmountsNormalType();
    }

    public VatAmountMismatchType createVatAmountMismatchType() {
        return new VatAmountMismatchType();
    }

    public VatRateType createVatRateType() {
        return new VatRateType();
    }

    public AdvancePaymentDataType createAdvancePaymentDataType() {
        return new AdvancePaymentDataType();
    }

    public ContractNumbersType createContractNumbersType() {
        return new ContractNumbersType();
    }

    public GlnNumbersType createGlnNumbersType() {
        return new GlnNumbersType();
    }

    public ProductFeeTakeoverDataType createProductFeeTakeoverDataType() {
        return new ProductFeeTakeoverDataType();
    }

    public DieselOilPurchaseType createDieselOilPurchaseType() {
        return new DieselOilPurchaseType();
    }

    public LinesType createLinesType() {
        return new LinesType();
    }

    public DealerCodesType createDealerCodesType() {
        return new DealerCodesType();
    }

    public LineType createLineType() {
        return new LineType();
    }

    public CustomerVatDataType createCustomerVatDataType() {
        return new CustomerVatDataType();
    }

    public GeneralLedgerAccountNumbersType createGeneralLedgerAccountNumbersType() {
        return new GeneralLedgerAccountNumbersType();
    }

    public VatRateVatDataType createVatRateVatDataType() {
        return new VatRateVatDataType();
    }

    public CustomerInfoType createCustomerInfoType() {
        return new CustomerInfoType();
    }

    public MaterialNumbersType createMaterialNumbersType() {
        return new MaterialNumbersType();
    }

    public InvoiceReferenceType createInvoiceReferenceType() {
        return new InvoiceReferenceType();
    }

    public VehicleType createVehicleType() {
        return new VehicleType();
    }

    public SummaryGrossDataType createSummaryGrossDataType() {
        return new SummaryGrossDataType();
    }

    public ProductFeeDataType createProductFeeDataType() {
        return new ProductFeeDataType();
    }

    /**
     * The returned object is empty. Header, lines and summary objects come from their own create
     * methods here, and the caller links them in.
     */
    public InvoiceType createInvoiceType() {
        return new InvoiceType();
    }

    public EkaerIdsType createEkaerIdsType() {
        return new EkaerIdsType();
    }

    public NewTransportMeanType createNewTransportMeanType() {
        return new NewTransportMeanType();
    }

    public LineAmountsSimplifiedType createLineAmountsSimplifiedType() {
        return new LineAmountsSimplifiedType();
    }

    public CostCentersType createCostCentersType() {
        return new CostCentersType();
    }

    public AdditionalDataType createAdditionalDataType() {
        return new AdditionalDataType();
    }

    public LineGrossAmountDataType createLineGrossAmountDataType() {
        return new LineGrossAmountDataType();
    }

    public CustomerTaxNumberType createCustomerTaxNumberType() {
        return new CustomerTaxNumberType();
    }

    public QueryInvoiceDataRequest createQueryInvoiceDataRequest() {
        return new QueryInvoiceDataRequest();
    }

    public QueryInvoiceDataRequestType createQueryInvoiceDataRequestType() {
        return new QueryInvoiceDataRequestType();
    }

    public BasicOnlineInvoiceRequestType createBasicOnlineInvoiceRequestType() {
        return new BasicOnlineInvoiceRequestType();
    }

    public SoftwareType createSoftwareType() {
        return new SoftwareType();
    }

    public InvoiceNumberQueryType createInvoiceNumberQueryType() {
        return new InvoiceNumberQueryType();
    }

    public QueryTransactionListRequest createQueryTransactionListRequest() {
        return new QueryTransactionListRequest();
    }

    public QueryTransactionListRequestType createQueryTransactionListRequestType() {
        return new QueryTransactionListRequestType();
    }

    public DateTimeIntervalParamType createDateTimeIntervalParamType() {
        return new DateTimeIntervalParamType();
    }

    public QueryTransactionStatusResponse createQueryTransactionStatusResponse() {
        return new QueryTransactionStatusResponse();
    }

    public QueryTransactionStatusResponseType createQueryTransactionStatusResponseType() {
        return new QueryTransactionStatusResponseType();
    }

    public BasicOnlineInvoiceResponseType createBasicOnlineInvoiceResponseType() {
        return new BasicOnlineInvoiceResponseType();
    }

    public ProcessingResultListType createProcessingResultListType() {
        return new ProcessingResultListType();
    }

    public QueryInvoiceCheckRequest createQueryInvoiceCheckRequest() {
        return new QueryInvoiceCheckRequest();
    }

    public TokenExchangeResponse createTokenExchangeResponse() {
        return new TokenExchangeResponse();
    }

    public TokenExchangeResponseType createTokenExchangeResponseType() {
        return new TokenExchangeResponseType();
    }

    /**
     * The request comes back empty. Any header or credential parts it carries must be created and
     * set by the caller before sending.
     */
    public TokenExchangeRequest createTokenExchangeRequest() {
        return new TokenExchangeRequest();
    }

    public QueryInvoiceDigestRequest createQueryInvoiceDigestRequest() {
        return new QueryInvoiceDigestRequest();
    }

    public QueryInvoiceDigestRequestType createQueryInvoiceDigestRequestType() {
        return new QueryInvoiceDigestRequestType();
    }

    public InvoiceQueryParamsType createInvoiceQueryParamsType() {
        return new InvoiceQueryParamsType();
    }

    public ManageAnnulmentResponse createManageAnnulmentResponse() {
        return new ManageAnnulmentResponse();
    }

    public TransactionResponseType createTransactionResponseType() {
        return new TransactionResponseType();
    }

    public QueryInvoiceChainDigestResponse createQueryInvoiceChainDigestResponse() {
        return new QueryInvoiceChainDigestResponse();
    }

    public QueryInvoiceChainDigestResponseType createQueryInvoiceChainDigestResponseType() {
        return new QueryInvoiceChainDigestResponseType();
    }

    public InvoiceChainDigestResultType createInvoiceChainDigestResultType() {
        return new InvoiceChainDigestResultType();
    }

    public QueryTransactionStatusRequest createQueryTransactionStatusRequest() {
        return new QueryTransactionStatusRequest();
    }

    public QueryTransactionStatusRequestType createQueryTransactionStatusRequestType() {
        return new QueryTransactionStatusRequestType();
    }

    public ManageInvoiceResponse createManageInvoiceResponse() {
        return new ManageInvoiceResponse();
    }

    public QueryInvoiceDigestResponse createQueryInvoiceDigestResponse() {
        return new QueryInvoiceDigestResponse();
    }

    public QueryInvoiceDigestResponseType createQueryInvoiceDigestResponseType() {
        return new QueryInvoiceDigestResponseType();
    }

    public InvoiceDigestResultType createInvoiceDigestResultType() {
        return new InvoiceDigestResultType();
    }

    public ManageInvoiceRequest createManageInvoiceRequest() {
        return new ManageInvoiceRequest();
    }

    public ManageInvoiceRequestType createManageInvoiceRequestType() {
        return new ManageInvoiceRequestType();
    }

    public InvoiceOperationListType createInvoiceOperationListType() {
        return new InvoiceOperationListType();
    }

    public QueryTaxpayerRequest createQueryTaxpayerRequest() {
        return new QueryTaxpayerRequest();
    }

    public QueryTaxpayerRequestType createQueryTaxpayerRequestType() {
        return new QueryTaxpayerRequestType();
    }

    public QueryInvoiceChainDigestRequest createQueryInvoiceChainDigestRequest() {
        return new QueryInvoiceChainDigestRequest();
    }

    public QueryInvoiceChainDigestRequestType createQueryInvoiceChainDigestRequestType() {
        return new QueryInvoiceChainDigestRequestType();
    }

    public InvoiceChainQueryType createInvoiceChainQueryType() {
        return new InvoiceChainQueryType();
    }

    public QueryInvoiceCheckResponse createQueryInvoiceCheckResponse() {
        return new QueryInvoiceCheckResponse();
    }

    public QueryInvoiceCheckResponseType createQueryInvoiceCheckResponseType() {
        return new QueryInvoiceCheckResponseType();
    }

    public QueryTaxpayerResponse createQueryTaxpayerResponse() {
        return new QueryTaxpayerResponse();
    }

    public QueryTaxpayerResponseType createQueryTaxpayerResponseType() {
        return new QueryTaxpayerResponseType();
    }

    public TaxpayerDataType createTaxpayerDataType() {
        return new TaxpayerDataType();
    }

    public QueryInvoiceDataResponse createQueryInvoiceDataResponse() {
        return new QueryInvoiceDataResponse();
    }

    public QueryInvoiceDataResponseType createQueryInvoiceDataResponseType() {
        return new QueryInvoiceDataResponseType();
    }

    public InvoiceDataResultType createInvoiceDataResultType() {
        return new InvoiceDataResultType();
    }

    public ManageAnnulmentRequest createManageAnnulmentRequest() {
        return new ManageAnnulmentRequest();
    }

    public ManageAnnulmentRequestType createManageAnnulmentRequestType() {
        return new ManageAnnulmentRequestType();
    }

    public AnnulmentOperationListType createAnnulmentOperationListType() {
        return new AnnulmentOperationListType();
    }

    public GeneralErrorResponse createGeneralErrorResponse() {
        return new GeneralErrorResponse();
    }

    public GeneralErrorResponseType createGeneralErrorResponseType() {
        return new GeneralErrorResponseType();
    }

    public QueryTransactionListResponse createQueryTransactionListResponse() {
        return new QueryTransactionListResponse();
    }

    public QueryTransactionListResponseType createQueryTransactionListResponseType() {
        return new QueryTransactionListResponseType();
    }

    public TransactionListResultType createTransactionListResultType() {
        return new TransactionListResultType();
    }

    public RelationQueryMonetaryType createRelationQueryMonetaryType() {
        return new RelationQueryMonetaryType();
    }

    public InvoiceChainDigestType createInvoiceChainDigestType() {
        return new InvoiceChainDigestType();
    }

    public AnnulmentOperationType createAnnulmentOperationType() {
        return new AnnulmentOperationType();
    }

    /**
     * A new list-holding type holds no items. How its collection starts out depends on that
     * class's own code, not on this method.
     */
    public TaxpayerAddressListType createTaxpayerAddressListType() {
        return new TaxpayerAddressListType();
    }

    public InvoiceChainElementType createInvoiceChainElementType() {
        return new InvoiceChainElementType();
    }

    public NewCreatedLinesType createNewCreatedLinesType() {
        return new NewCreatedLinesType();
    }

    public MandatoryQueryParamsType createMandatoryQueryParamsType() {
        return new MandatoryQueryParamsType();
    }

    public AuditDataType createAuditDataType() {
        return new AuditDataType();
    }

    public AnnulmentDataType createAnnulmentDataType() {
        return new AnnulmentDataType();
    }

    public BusinessValidationResultType createBusinessValidationResultType() {
        return new BusinessValidationResultType();
    }

    public InvoiceOperationType createInvoiceOperationType() {
        return new InvoiceOperationType();
    }

    public TransactionType createTransactionType() {
        return new TransactionType();
    }

    public PointerType createPointerType() {
        return new PointerType();
    }

    public AdditionalQueryParamsType createAdditionalQueryParamsType() {
        return new AdditionalQueryParamsType();
    }

    public RelationalQueryParamsType createRelationalQueryParamsType() {
        return new RelationalQueryParamsType();
    }

    public TaxpayerAddressItemType createTaxpayerAddressItemType() {
        return new TaxpayerAddressItemType();
    }

    public InvoiceReferenceDataType createInvoiceReferenceDataType() {
        return new InvoiceReferenceDataType();
    }

    public InvoiceDigestType createInvoiceDigestType() {
        return new InvoiceDigestType();
    }

    public RelationQueryDateType createRelationQueryDateType() {
        return new RelationQueryDateType();
    }

    public InvoiceLinesType createInvoiceLinesType() {
        return new InvoiceLinesType();
    }

    public TransactionQueryParamsType createTransactionQueryParamsType() {
        return new TransactionQueryParamsType();
    }

    public DateIntervalParamType createDateIntervalParamType() {
        return new DateIntervalParamType();
    }

    public ProcessingResultType createProcessingResultType() {
        return new ProcessingResultType();
    }

    public InvoiceAnnulment createInvoiceAnnulment() {
        return new InvoiceAnnulment();
    }

    /**
     * This is the last method, and like every other one it returns a new, unfilled object. A type
     * added to the package needs its own method here if it must be registered through this
     * factory.
     */
    public InvoiceAnnulmentType createInvoiceAnnulmentType() {
        return new InvoiceAnnulmentType();
    }

}
