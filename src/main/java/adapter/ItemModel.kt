package adapter

/** An item that ItemAdapter shows with the layout registered for its class. */
interface ItemModel
